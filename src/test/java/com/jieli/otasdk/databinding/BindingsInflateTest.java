/*
 * Inflates every generated view binding of the app package by reflection. It checks that the root
 * and each public view field are non-null and of their declared types. Data bindings must also be
 * found again from their root view and leave nothing pending after one flush.
 */
package com.jieli.otasdk.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;

import com.jieli.otasdk.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {
    /** Every binding class of com.jieli.otasdk.databinding, without the "Binding" suffix. */
    private static final String[] BINDINGS = {
        "DialogAddFileOperation", "DialogFileOperation", "DialogUpgradeDevice",
        "DialogUpgradeFilePicker", "FragmentConnect", "FragmentDialogFileTransfer",
        "FragmentDialogInputText", "FragmentDialogOta", "FragmentDialogOtaJl",
        "FragmentDialogSeekBar", "FragmentDialogTip", "FragmentFileDetail", "FragmentFileList",
        "FragmentFiles", "FragmentOta", "ItemDeviceList", "ItemDeviceList2",
        "ItemFileDetailList", "ItemFileList", "ItemFileList2", "ItemSettingsInput",
        "ItemSettingsSimple", "NotifyDialog", "PopupFunctionSelector", "UpgradeDeviceItem",
        "ViewTopBar",
    };

    @Test
    public void everyBindingInflatesItsTypedViews() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Layouts are inflated under the app theme, so attributes that point into the theme
        // resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        for (String name : BINDINGS) {
            // A name missing from the package fails here with ClassNotFoundException.
            Class<?> type = Class.forName("com.jieli.otasdk.databinding." + name + "Binding");
            // The static inflate(LayoutInflater) is invoked with a null receiver and builds the
            // views without a parent.
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            View root = binding.getRoot();
            // Checks against getRoot's declared return type, which each binding narrows to its own
            // root view class.
            assertTrue(name + " root", type.getMethod("getRoot").getReturnType().isInstance(root));
            // getFields returns only public fields, inherited ones included; the instance ones are
            // the binding's typed views.
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object view = field.get(binding);
                assertNotNull(name + "." + field.getName(), view);
                assertTrue(name + "." + field.getName(), field.getType().isInstance(view));
            }
            if (binding instanceof ViewDataBinding) {
                // found through the mapper by the root's layout tag; included bars bound too
                ViewDataBinding data = (ViewDataBinding) binding;
                // The binding registered for the root must be this same object.
                assertSame(name, data, DataBindingUtil.getBinding(root));
                // A single flush must leave nothing pending.
                data.executePendingBindings();
                assertFalse(name, data.hasPendingBindings());
            }
        }
    }
}
