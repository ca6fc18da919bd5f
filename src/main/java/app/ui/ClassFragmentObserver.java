/*
 * LiveData observer for the class screen, where kind picks which fragment field the value feeds.
 * Kind 0 takes a Resource holding the class list and drives the list helper's state. Kinds 1 and
 * 2, and any other value, take the year, semester and category lists respectively, and each of
 * these rebuilds the class spinner.
 */
package app.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import api.Resource;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.ClassFragment;

import java.util.List;

public final class ClassFragmentObserver implements Observer {

    public final ClassFragment fragment;
    public final int kind;

    public ClassFragmentObserver(ClassFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                Resource resource = (Resource) value;
                // A null Resource is ignored. Failure passes state 4 to onStateChanged, Loading
                // sets state 2, and any other Resource is treated as a loaded list.
                if (resource != null) {
                    if (resource instanceof Resource.Failure) {
                        fragment.listHelper.onStateChanged(4, 0, null);
                    } else if (resource instanceof Resource.Loading) {
                        fragment.listHelper.setState(2);
                    } else {
                        // An empty list shows a no-result toast, but loading still finishes and
                        // entries is still replaced.
                        if (((List) resource.getData()).size() == 0) {
                            Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.msg_no_result), Toast.LENGTH_SHORT).show();
                        }
                        fragment.listHelper.finish();
                        // entries is replaced before refreshFilter runs.
                        fragment.entries = (List) resource.getData();
                        fragment.refreshFilter();
                    }
                }
                break;
            case 1:
                fragment.years = (List) value;
                fragment.setupClassSpinner();
                break;
            case 2:
                fragment.semesters = (List) value;
                fragment.setupClassSpinner();
                break;
            default:
                fragment.categories = (List) value;
                fragment.setupClassSpinner();
                break;
        }
    }
}
