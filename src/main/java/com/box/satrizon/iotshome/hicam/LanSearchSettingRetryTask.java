/*
 * Background loop that keeps sending command 16643 to the camera until an access point is chosen,
 * a stop is requested, wifiParam arrives, or the thread's interrupt flag is seen at the top of an
 * iteration.
 */
package com.box.satrizon.iotshome.hicam;

class LanSearchSettingRetryTask implements Runnable {
    final ActivityUserHicameraAddLanSearchSetting activity;

    LanSearchSettingRetryTask(ActivityUserHicameraAddLanSearchSetting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int temp = 0;

        // 先看看不需要進到run()裡面
        if (activity.apSelected || activity.stopRequested || activity.wifiParam != null) {
            return;
        }

        while (true) {

            // 檢查是否中斷
            if (Thread.interrupted()) {
                // We've been interrupted: no more crunching.
                return;
            }

            // The same three flags are checked again after the send, so a change ends the loop
            // without waiting another 50 ms.
            if (activity.apSelected || activity.stopRequested || activity.wifiParam != null){
                // 選到了, 用戶想中停止, wifiParam已經被設定了
                break;
            }

            // temp counts 50 ms ticks. The command goes out at 0, then temp climbs to 26 and
            // resets to 0. This sends one request every 26 ticks, about 1.3 s plus send time.
            if (temp == 0) {
                // 真正執行
                if (activity.camera != null) {
                    activity.camera.sendIOCtrl(16643, null);
                }
                temp++;
            } else {
                // 每等x次, 才再發一次
                temp++;
                if (temp > 25) {
                    temp = 0;
                }
            }

            // 確認下還是沒被選到
            if (activity.apSelected || activity.stopRequested || activity.wifiParam != null) {
                // 選到了, 用戶想中停止, wifiParam已經被設定了
                break;
            }

            try {
                Thread.sleep(50); // 50 ms
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
