/*
 * One media profile parsed by OnvifClient.selectBestProfile. Zero or empty fields were not found,
 * and score ranks the profiles.
 */
package com.box.satrizon.utility;

public class VideoProfile {
    public String token;
    public String encoding;
    public int width = 0;
    public int height = 0;
    public int frameRate = 0;
    public int score = 0;

    public VideoProfile(String token) {
        this.token = token;
        this.encoding = "";
        this.width = 0;
        this.height = 0;
        this.frameRate = 0;
        this.score = 0;
    }
}
