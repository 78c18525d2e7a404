/*
 * Runs the device update-and-register call once, off the main thread; an ApiException is only
 * printed, so the caller gets no result or error back.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;

public class RegisterDeviceTask extends AsyncTask<Void, Void, Void> {

  private Context context;

  public RegisterDeviceTask(Context context) {
    this.context = context;
  }

  // Update and register the current device data.
  @Override
  protected Void doInBackground(Void... params) {
    try {
      DeviceDataHelper.updateAndRegisterDevice(context);
    } catch (ApiException e) {
      e.printStackTrace();
    }
    return null;
  }
}
