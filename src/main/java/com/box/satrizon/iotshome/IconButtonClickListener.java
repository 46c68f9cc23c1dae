/*
 * Handles the three buttons of ActivitySetupSelectIcon. Back returns RESULT_CANCELED and finishes.
 * Camera starts an image capture, and file opens a picker for any image type. Both launches use
 * startActivityForResult, so their results come back to the activity under request codes 0xA6 and
 * 0xA7.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class IconButtonClickListener implements View.OnClickListener
{
	final ActivitySetupSelectIcon act;

	IconButtonClickListener(ActivitySetupSelectIcon aSetupSelectIcon)
	{
		act = aSetupSelectIcon;
	}

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgBack_setup_select_icon:

                act.setResult(Activity.RESULT_CANCELED);
                act.finish();
                break;

            case R.id.imgCamera_setup_select_icon:

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // On devices flagged isSamsung, a new MediaStore image row is inserted first. Its
                // Uri is kept in act.imageUri and passed as EXTRA_OUTPUT, so the camera writes the
                // picture there. Other devices get no output Uri.
                if (act.isSamsung)
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "camera-new-pic.jpg");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
                    act.imageUri = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, act.imageUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }

                act.startActivityForResult(intent, 0xA6);
                break;

            case R.id.imgFile_setup_select_icon:

                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");

                if (act.isSamsung)
                {
                    intent.putExtra("return-data", true);
                }

                act.startActivityForResult(intent, 0xA7);
                break;
        }
    }
}
