package de.lorvolin.wmtippspiel;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's tab host as a device has it: the framework's own TabHost (Robolectric's fake keeps
 * its tabs apart and finds no tab widget before the view is attached).
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {
	/** The framework's own tab spec, for the same reason. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
