/*
 * Holds a mail list and a count as two separate LiveData streams. The count is not derived from
 * the list, so a caller that changes one must set the other itself. Both setters use setValue and
 * need the main thread.
 */
package ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvolin.whatbindaylibrary.model.Mail;

import java.util.List;

public class MailViewModel extends ViewModel {

    private MutableLiveData<List<Mail>> mails = new MutableLiveData<>();
    private MutableLiveData<Integer> count = new MutableLiveData<>();

    public LiveData<List<Mail>> getMails() {
        return mails;
    }
    public LiveData<Integer> getCount() {
        return count;
    }

    public void setMails(List<Mail> m) {
        mails.setValue(m);
    }
    public void setCount(int c) {
        count.setValue(c);
    }
}
