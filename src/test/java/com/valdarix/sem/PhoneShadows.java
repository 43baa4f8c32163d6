package com.valdarix.sem;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Where Robolectric differs from the phone the app was made for, these shadows do as that phone
 * does. robolectric.properties gives them to the tests and to the start command.
 */
public class PhoneShadows {

    /** The phone's resource lookup skips a leading '@', as in "@drawable/name". */
    @Implements(Resources.class)
    public static class PhoneResources extends ShadowResources {
        @RealObject
        private Resources resources;

        @Implementation
        protected int getIdentifier(String name, String defType, String defPackage) {
            return reflector(ResourcesReflector.class, resources)
                    .getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            int getIdentifier(String name, String defType, String defPackage);
        }
    }

    /** Each proxy the phone hands out is the app's own: closing one leaves the profile to the next request. */
    @Implements(BluetoothAdapter.class)
    public static class PhoneBluetoothAdapter extends ShadowBluetoothAdapter {

        @Implementation
        protected void closeProfileProxy(int profile, BluetoothProfile proxy) {
        }
    }

    /** For an app that targets API 22 a text toast has a view, as on the phone. */
    @Implements(Toast.class)
    public static class PhoneToast extends ShadowToast {

        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
            return toast;
        }
    }
}
