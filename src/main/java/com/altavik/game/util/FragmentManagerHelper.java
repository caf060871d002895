package com.altavik.game.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import java.lang.reflect.Method;

/**
 * Finds, adds, replaces and removes the activity's fragments.
 */
public class FragmentManagerHelper {

    public static Fragment findFragmentByTag(Activity activity, String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    public static Fragment findFragmentById(Activity activity, int containerId) {
        return activity.getFragmentManager().findFragmentById(containerId);
    }

    /**
     * Returns the fragment under the tag; when there is none, makes one with the fragment class's
     * static newInstance(Object...) from the given parameters and adds it to the container.
     */
    public static Fragment findOrAddFragment(Activity activity, int containerId, Class<? extends Fragment> fragmentClass,
                                             String tag, Object... params) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newInstance(fragmentClass, params);
            // Committed, not executed: the fragment is added (and builds its views) once the
            // activity runs its pending transactions, so callers' build calls skip it until then.
            fragmentManager.beginTransaction().add(containerId, fragment, tag).commit();
        }
        return fragment;
    }

    public static void replaceFragment(Activity activity, int containerId, Fragment fragment, String tag, int transition) {
        activity.getFragmentManager().beginTransaction()
                .setTransition(transition)
                .replace(containerId, fragment, tag)
                .commit();
    }

    public static void replaceFragmentAndAddToBackStack(Activity activity, int containerId, Fragment fragment, String tag,
                                                        String backStackName, int transition) {
        activity.getFragmentManager().beginTransaction()
                .setTransition(transition)
                .replace(containerId, fragment, tag)
                .addToBackStack(backStackName)
                .commit();
    }

    public static void removeFragment(Activity activity, Fragment fragment) {
        activity.getFragmentManager().beginTransaction().remove(fragment).commit();
    }

    static Fragment newInstance(Class<? extends Fragment> fragmentClass, Object[] params) {
        try {
            try {
                Method method = fragmentClass.getMethod("newInstance", Object[].class);
                return (Fragment) method.invoke(null, (Object) params);
            } catch (NoSuchMethodException e) {
                // Some fragments take no parameters: newInstance().
                return (Fragment) fragmentClass.getMethod("newInstance").invoke(null);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + fragmentClass.getName(), e);
        }
    }
}
