/*
 * Holds one LocationData as LiveData that outlives configuration changes and gives new observers
 * the latest value; setLocation uses setValue, so call it on the main thread.
 */
package ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvolin.whatbindaylibrary.model.LocationData;

public class LocationViewModel extends ViewModel {

    private MutableLiveData<LocationData> location = new MutableLiveData<>();

    public LiveData<LocationData> getLocation() {
        return location;
    }

    public void setLocation(LocationData data) {
        location.setValue(data);
    }
}
