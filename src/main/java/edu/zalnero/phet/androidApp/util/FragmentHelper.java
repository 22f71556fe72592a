/*
 * Shows a fragment in a container by replacing what is there, using one committed transaction.
 */
package edu.zalnero.phet.androidApp.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import static com.google.common.base.Preconditions.checkNotNull;

public class FragmentHelper {

    /**
     * Null arguments make checkNotNull throw before any transaction starts. commit is asynchronous
     * and throws IllegalStateException if the manager's state has already been saved.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int layoutId) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(layoutId, fragment);
        transaction.commit();
    }
}
