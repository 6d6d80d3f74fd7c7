// Stand-in for the support library's Fragment: it is hosted by a platform android.app.Fragment
// (Host), which hands the platform's lifecycle calls on to it.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Host host = new Host();

    public Fragment() {
        host.fragment = this;
    }

    /**
     * Host declares and forwards only onCreate, onCreateView and onActivityCreated, while the
     * support library's Fragment also receives the other lifecycle calls, such as onResume and
     * onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public final Context getContext() {
        return host.getActivity();
    }

    public final Bundle getArguments() {
        return host.getArguments();
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** The platform fragment that carries a support fragment; it re-creates it after a restore. */
    public static final class Host extends android.app.Fragment {
        private static final String CLASS_KEY = "android.support.v4.app.Fragment.class";
        Fragment fragment;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            if (fragment == null) {
                try {
                    fragment = (Fragment) Class.forName(savedInstanceState.getString(CLASS_KEY)).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                fragment.host = this;
            }
            super.onCreate(savedInstanceState);
            fragment.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            fragment.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(CLASS_KEY, fragment.getClass().getName());
        }
    }
}
