package com.box.satrizon.netservice;

import android.os.Binder;

/**
 * Gives bound callers the service instance passed in at construction.
 */
public class ServiceBinder extends Binder
{
    final CSTBNetService service;

    public ServiceBinder(CSTBNetService service)
    {
    	super();
        this.service = service;
    }

    public CSTBNetService getService()
    {
    	return this.service;
    }
}
