/*
 * Holds one Boolean as LiveData that outlives configuration changes; setFlag uses setValue, so
 * call it on the main thread.
 */
package ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FlagViewModel extends ViewModel {

    private MutableLiveData<Boolean> flag = new MutableLiveData<>();

    public LiveData<Boolean> getFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag.setValue(value);
    }
}
