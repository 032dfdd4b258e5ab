/*
 * Builds the grid menu for receiver setup and turns a tapped cell into the screen that handles it.
 * buildMenu reads the current receiver type and working mode from shared singletons. It produces
 * an adapter whose items carry a menu-type value. onItemSelected reads that value back through the
 * same adapter to choose the activity to start, so it does nothing until buildMenu has produced an
 * adapter. Every item except device communication needs a live connection, which is checked at tap
 * time, and isDoubleClick lets the caller drop rapid repeat taps.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.view.Gravity;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.AppHelper;
import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.MenuType;
import com.bratania.cube.ConfigHolder;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.DeviceConnectActivity;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.demo.DeviceListener;

import java.util.ArrayList;

public class RtkMenuBuilder {
	private GridMenuAdapter adapter = null;
	private GeoBaseActivity activity = null;

	/**
	 * Time of the last accepted click in milliseconds. It starts at 0, so the first click is
	 * always accepted.
	 */
	private long lastClickTime = 0;

	RtkMenuBuilder(GeoBaseActivity activity) {
		this.activity = activity;
	}

	// Treats a click within 1200 ms of the last accepted one as a repeat
	public boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		long diff = currentTime - lastClickTime;
		// Rejected clicks do not move lastClickTime, so the window runs from the last accepted
		// click. For example, after a click accepted at t=0, taps at 1000 and 1150 are rejected
		// and one at 1300 is accepted. A zero or negative gap, such as after the clock is set
		// back, counts as a new click.
		if (diff > 0 && diff < 1200) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	public GridMenuAdapter buildMenu() {
		// The receiver type decides which working-mode items appear. The list is rebuilt from
		// scratch on each call, so a changed type or mode shows on the next build.
		final DeviceType deviceType = GpsConfig.getInstance().getRtkType();

		ArrayList<ConfigHolder> list = new ArrayList<>();
		list.clear();

		// Device communication is always the first item and the only one that opens without a
		// connection.
		ConfigHolder holder = new ConfigHolder();
		holder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
		holder.label = AppHelper.getResString(R.string.main_menu_device_communication);
		holder.iconId = R.drawable.com_set_bratania;
		list.add(holder);

		// Each branch adds the modes that type supports, in static, base, rover order.
		// isGenericOrS800 and isSouthOrS9 get all three, isFoifA30 gets base and rover, isUBlox
		// gets rover only, and any other type gets none. An icon switches to its used variant when
		// that mode equals the receiver's current workingMode, which marks the active mode.
		if (deviceType.isGenericOrS800()) {
            ConfigHolder item = new ConfigHolder();
            item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO.getValue();
            item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_static);
            item.iconId = (ReceiverRole.Static != ReceiverProtocol.getInstance().settings.workingMode)
                    ? R.drawable.x_static_mode
                    : R.drawable.x_used_static_mode;
            list.add(item);

            item = new ConfigHolder();
            item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_GEO.getValue();
            item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_base);
            item.iconId = (ReceiverRole.Base != ReceiverProtocol.getInstance().settings.workingMode)
                    ? R.drawable.x_base_mode
                    : R.drawable.x_used_base_mode;
            list.add(item);

            item = new ConfigHolder();
            item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_GEO.getValue();
            item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_rover);
            item.iconId = (ReceiverRole.Rover != ReceiverProtocol.getInstance().settings.workingMode)
                    ? R.drawable.x_move_mode
                    : R.drawable.x_used_move_mode;
            list.add(item);
        } else if (deviceType.isSouthOrS9()) {
            ConfigHolder item = new ConfigHolder();
            item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC_SOUTH.getValue();
            item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_static);
            item.iconId = (ReceiverRole.Static != ReceiverProtocol.getInstance().settings.workingMode)
                    ? R.drawable.x_static_mode
                    : R.drawable.x_used_static_mode;
            list.add(item);

            item = new ConfigHolder();
            item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOUTH.getValue();
            item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_base);
            item.iconId = (ReceiverRole.Base != ReceiverProtocol.getInstance().settings.workingMode)
                    ? R.drawable.x_base_mode
                    : R.drawable.x_used_base_mode;
            list.add(item);

            item = new ConfigHolder();
            item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOUTH.getValue();
            item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_rover);
            item.iconId = (ReceiverRole.Rover != ReceiverProtocol.getInstance().settings.workingMode)
                    ? R.drawable.x_move_mode
                    : R.drawable.x_used_move_mode;
            list.add(item);
        } else if (deviceType.isFoifA30()) {
            ConfigHolder item = new ConfigHolder();
            item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_FOIF.getValue();
            item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_base);
            item.iconId = (ReceiverRole.Base != ReceiverProtocol.getInstance().settings.workingMode)
                    ? R.drawable.x_base_mode
                    : R.drawable.x_used_base_mode;
            list.add(item);

            item = new ConfigHolder();
            item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_FOIF.getValue();
            item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_rover);
            item.iconId = (ReceiverRole.Rover != ReceiverProtocol.getInstance().settings.workingMode)
                    ? R.drawable.x_move_mode
                    : R.drawable.x_used_move_mode;
            list.add(item);
        } else if (deviceType.isUBlox()) {
            ConfigHolder item = new ConfigHolder();
            item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_UBLOX.getValue();
            item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_rover);
            item.iconId = (ReceiverRole.Rover != ReceiverProtocol.getInstance().settings.workingMode)
                    ? R.drawable.x_move_mode
                    : R.drawable.x_used_move_mode;
            list.add(item);
        }

		// The working-mode configuration item is added last and only for isGenericOrS800, so it
		// always follows that type's three mode items.
		if (deviceType.isGenericOrS800()) {
			ConfigHolder item = new ConfigHolder();
			item.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION.getValue();
			item.label = AppHelper.getResString(R.string.main_menu_device_working_mode_configuration);
			item.iconId = R.drawable.x_call_set_collection;
			list.add(item);
		}

		// If the adapter constructor throws, the exception is printed and the field keeps its
		// earlier value, which is null on the first build. Callers must therefore handle a null
		// return.
		try {
			adapter = new GridMenuAdapter(activity, list);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return adapter;
	}

	public void onItemSelected(int position) {
		if (null == activity) {
			return;
		}

		if (null == adapter) {
			return;
		}

		// Positions outside the current adapter are ignored, so a tap cannot index past the end of
		// the list that was built last.
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}

		Intent intent = createIntentFor(position);
		if (null != intent) {
			// The cell's title reaches the started screen as the "Name" extra.
			intent.putExtra("Name", adapter.getItemTitle(position));
			activity.startActivity(intent);
		}
	}

	private Intent createIntentFor(int position) {
		Intent intent = null;
		// The connection check runs before the switch. When disconnected, a tap on any item other
		// than communication shows a toast and returns null, so nothing starts.
		if (adapter.getItemType(position) != MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue()) {
            if (!isConnected()) {
                return intent;
            }
        }

		// fromValue maps the stored integer back to a MenuType. Types with no case here fall to
		// default and leave intent null, so the tap has no effect.
		switch (MenuType.fromValue(adapter.getItemType(position))) {
			case MENU_TYPE_DEVICE_COMMUNICATION:
				intent = new Intent(activity, DeviceConnectActivity.class);
				break;
			case MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO:
			    intent = new Intent(activity, StaticSetActivity.class);
			    break;
			case MENU_TYPE_DEVICE_WORKING_MODE_STATIC_SOUTH:
			    intent = new Intent(activity, SouthStaticSetActivity.class);
			    break;
			case MENU_TYPE_DEVICE_WORKING_MODE_BASE_GEO:
			    intent = new Intent(activity, BaseSetActivity.class);
			    break;
			case MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOUTH:
			    intent = new Intent(activity, SouthBaseSetActivity.class);
			    break;
			case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_GEO:
			    intent = new Intent(activity, RoverSetActivity.class);
			    break;
			case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOUTH:
			    intent = new Intent(activity, SouthRoverSetActivity.class);
			    break;
			case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_FOIF:
				intent = new Intent(activity, FoifRoverSetActivity.class);
				break;
			case MENU_TYPE_DEVICE_WORKING_MODE_BASE_FOIF:
				intent = new Intent(activity, FoifBaseSetActivity.class);
				break;
			case MENU_TYPE_DEVICE_WORKING_MODE_STATIC_FOIF:
				intent = new Intent(activity, FoifStaticSetActivity.class);
				break;
			case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_UBLOX:
				intent = new Intent(activity, UbloxRoverSetActivity.class);
				break;
			case MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION:
			    intent = new Intent(activity, RtkWorkModeConfigApplyActivity.class);
			    break;
		    default:
		        break;
		}

		return intent;
	}

	private boolean isConnected() {
		// Only a SUCCESS connect state counts as connected. Any other state shows the
		// not-connected toast here, so callers need not report it themselves.
		if (DeviceListener.ResultCode.SUCCESS != DeviceConnector.getInstance().getConnectState()) {
			showMessage(R.string.toast_communication_not_connected);
			return false;
		}

		return true;
	}

	private void showMessage(int messageResourceId) {
		activity.showToastByIdWithGravityAndFlags(messageResourceId, Gravity.CENTER, false, false);
	}
}
