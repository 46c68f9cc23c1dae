/*
 * Serializable holder of connection flags plus pairs of primary and secondary protocol records;
 * all fields are public, and the only behavior is resetting. The constructor sets only the flags,
 * token and counters, leaving every record reference at its default null. reset clears the flags
 * and nulls every record, so afterwards the object matches a newly constructed one.
 */
package com.box.satrizon.iotshome.utility;

import com.box.satrizon.netservice.Account;
import com.box.satrizon.netservice.AccountLite;
import com.box.satrizon.netservice.AccountRecord;
import com.box.satrizon.netservice.AuthBlock;
import com.box.satrizon.netservice.ChallengeBlock;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.KeyBlock2;
import com.box.satrizon.netservice.LoginReply;
import com.box.satrizon.netservice.PlayerDetailRecord;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.SessionKeys;
import com.box.satrizon.netservice.StatusRecord3;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is derived from the class shape; adding or
 * removing fields makes previously serialized instances fail to deserialize.
 */
public class DeviceState implements Serializable
{
    public boolean connected;
    public boolean paused;
    public boolean active;
    public boolean ready;
    public boolean closed;
    public boolean authenticated;
    public boolean dirty;
    public String token;
    public int retryCount;
    public int errorCode;

    /**
     * Serialization also writes these referenced records, so every non-null one must be of a
     * Serializable type or writeObject throws NotSerializableException.
     */
    public LoginReply session;
    public StatusRecord3 lastTarget;

    /**
     * From here on, the fields come in primary and secondary pairs of the same type.
     */
    public AccountLite primaryAccount;
    public AccountLite secondaryAccount;

    public PlayerRecord primaryProfile;
    public PlayerRecord secondaryProfile;

    public Config primaryQueue;
    public Config secondaryQueue;

    public PlayerProfile primaryGateway;
    public PlayerProfile secondaryGateway;

    public Account primaryLink;
    public Account secondaryLink;

    public GamePacket primaryRoute;
    public GamePacket secondaryRoute;

    public PlayerDetailRecord primaryTimer;
    public PlayerDetailRecord secondaryTimer;

    public SessionKeys primaryHost;
    public SessionKeys secondaryHost;

    public AuthBlock primaryKeys;
    public AuthBlock secondaryKeys;

    public KeyBlock2 primaryFeed;
    public KeyBlock2 secondaryFeed;

    public AccountRecord primaryStatus;
    public AccountRecord secondaryStatus;

    public ChallengeBlock primaryStream;
    public ChallengeBlock secondaryStream;

    public DeviceState()
    {
        this.connected = false;
        this.paused = false;
        this.active = false;
        this.ready = false;
        this.closed = false;
        this.authenticated = false;
        this.dirty = false;
        // token starts as an empty string rather than null, both here and after reset.
        this.token = "";
        this.errorCode = 0;
        this.retryCount = 0;
    }

    /**
     * Clears the flags and counters and drops every record reference, including session and
     * lastTarget, so they can be collected and later refilled.
     */
    public void reset()
    {
        this.connected = false;
        this.paused = false;
        this.active = false;
        this.ready = false;
        this.closed = false;
        this.authenticated = false;
        this.dirty = false;
        this.token = "";
        this.errorCode = 0;
        this.retryCount = 0;

        this.primaryAccount = null;
        this.secondaryAccount = null;

        this.primaryProfile = null;
        this.secondaryProfile = null;

        this.primaryQueue = null;
        this.secondaryQueue = null;

        this.primaryGateway = null;
        this.secondaryGateway = null;

        this.primaryLink = null;
        this.secondaryLink = null;

        this.primaryRoute = null;
        this.secondaryRoute = null;

        this.primaryTimer = null;
        this.secondaryTimer = null;

        this.lastTarget = null;
        this.session = null;

        this.primaryHost = null;
        this.secondaryHost = null;

        this.primaryKeys = null;
        this.secondaryKeys = null;

        this.primaryFeed = null;
        this.secondaryFeed = null;

        this.primaryStatus = null;
        this.secondaryStatus = null;

        this.primaryStream = null;
        this.secondaryStream = null;
    }
}
