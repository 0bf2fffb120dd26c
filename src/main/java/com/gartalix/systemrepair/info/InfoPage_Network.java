/*
 * Builds and refreshes the rows of a network information page: cellular details for each SIM slot,
 * then the Wi-Fi state, connection, DHCP and band details. The constructor finds how dual-SIM
 * queries are made and how many SIMs there are, and stores both in the caller's LastNetState.
 * populatePage appends rows with addListItem, and gives each row that can change a numeric id.
 * refreshPage finds those rows again by id with pFindItem, rewrites their values in place and
 * reports whether any changed. refreshPage compares against the SIM and Wi-Fi states that
 * populatePage recorded, and sets lastNetState.fullRefresh when they differ or when an expected
 * row cannot be found.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gartalix.systemrepair.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Page of network rows kept in the list that is passed to the InfoPage constructor; the rows are
 * added and updated only through the inherited addListItem and pFindItem.
 */
public class InfoPage_Network extends InfoPage {
	/**
	 * Used to look up system services and localized strings, and to get the PackageManager.
	 */
	private Activity activity;
	/**
	 * Owned by the caller, so simCount, dualSimMethod, noPhone, noWifiFreqMethod and the last SIM
	 * and Wi-Fi states written here persist after this page object is gone.
	 */
	private LastNetState lastNetState;

	/**
	 * Replaced in the constructor by the localized text from R.string.unit_mhz before any row uses
	 * it.
	 */
	private String freqUnit = "MHz";
	/**
	 * Replaced in the constructor by the localized text from R.string.unit_mbps before any row
	 * uses it.
	 */
	private String speedUnit = "Mbps";

	/**
	 * Stays null below API 22, and that null is then passed on to the SysInfo data state and data
	 * activity queries.
	 */
	private SubscriptionManager subMgr = null;
	/**
	 * Stays null when the telephony service is unavailable; both page methods then skip all
	 * cellular rows.
	 */
	private TelephonyManager telMgr = null;

	/**
	 * Fetches the telephony service, runs SIM detection once per LastNetState, gets the
	 * subscription manager on newer releases and resolves the two display units.
	 */
	public InfoPage_Network(ArrayList<ListItem> listDataRef, Activity activityRef, LastNetState netState) {
		super(listDataRef);

		activity = activityRef;
		lastNetState = netState;

		            // The cast result is null-checked next, because nothing else here can run
		            // without the service.
		            telMgr = (TelephonyManager)
					activity.getSystemService(Context.TELEPHONY_SERVICE);
			if (telMgr != null) {
				// Detection runs only while simCount is negative, so a later page that shares the
				// same LastNetState reuses the stored method and count. The SysInfo probes are
				// tried in order (51, Ds, Gemini, Karbonn), and the first one that returns true
				// decides dualSimMethod.
				if (lastNetState.simCount < 0) {
					// We haven't tried to find out how many SIMs we have yet.
					if (SysInfo.detectDualSim51(telMgr)) {
						lastNetState.dualSimMethod = LastNetState.DUALSIMMETHOD_51;
					} else if (SysInfo.detectDualSimDs(telMgr)) {
						lastNetState.dualSimMethod = LastNetState.DUALSIMMETHOD_DS;
					} else if (SysInfo.detectDualSimGemini(telMgr)) {
						lastNetState.dualSimMethod = LastNetState.DUALSIMMETHOD_GEMINI;
					} else if (SysInfo.detectDualSimKarbonn(telMgr)) {
						lastNetState.dualSimMethod = LastNetState.DUALSIMMETHOD_KARBONN;
					} else {
						lastNetState.dualSimMethod = LastNetState.DUALSIMMETHOD_SINGLE;
					}
					// DUALSIMMETHOD_SINGLE means single-SIM,
					// otherwise dual-SIM is possible and the SIMs are counted.
					if (lastNetState.dualSimMethod != LastNetState.DUALSIMMETHOD_SINGLE)
						lastNetState.simCount = SysInfo.getSimCount(telMgr, lastNetState);
					else
						lastNetState.simCount = 1;
				}
			}

		// SubscriptionManager.from exists only from API 22 (LOLLIPOP_MR1) onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			subMgr = SubscriptionManager.from(activity);
		}

		// The literal just assigned passes the test below, so freqUnit ends up as the localized
		// R.string.unit_mhz text.
		freqUnit = "MHz";
		if (freqUnit == null || freqUnit.length() == 0 ||
				freqUnit.trim().toUpperCase(Locale.ENGLISH).equals("MHZ"))
			freqUnit = activity.getString(R.string.unit_mhz);

		// Same pattern as the frequency unit: speedUnit ends up as the localized
		// R.string.unit_mbps text.
		speedUnit = "Mbps";
		if (speedUnit == null || speedUnit.length() == 0 ||
				speedUnit.trim().toUpperCase(Locale.ENGLISH).equals("MBPS"))
			speedUnit = activity.getString(R.string.unit_mbps);
	}

	/**
	 * Turns the network type code from SysInfo for one slot into a fixed display name. Any code
	 * not listed in the cases, however new, gets the localized unknown text.
	 */
	private String getCellularNetType_Str(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		switch (SysInfo.getCellularNetType(telMgr, slotId, lastNetState)) {
			default:
				return activity.getString(R.string.value_unknown);
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return "GPRS";
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return "EDGE";
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return "UMTS";
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return "HSDPA";
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return "HSUPA";
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return "HSPA";
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "HSPA+";
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return "CDMA";
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return "EVDO Rev 0";
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return "EVDO Rev A";
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return "EVDO Rev B";
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "1xRTT";
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "iDEN";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "LTE";
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "eHRPD";
		}
	}

	/**
	 * Turns the data connection state for a slot into localized text. The subscription manager is
	 * passed through unchanged and may be null below API 22.
	 */
	private String getCellularDataState_Str(TelephonyManager telMgr, SubscriptionManager subMgr, int slotId, LastNetState lastNetState) {
		switch (SysInfo.getCellularDataState(telMgr, subMgr, slotId, lastNetState)) {
			case TelephonyManager.DATA_DISCONNECTED:
				return activity.getString(R.string.network_page_datastate_disconnected);
			case TelephonyManager.DATA_CONNECTING:
				return activity.getString(R.string.network_page_datastate_connecting);
			case TelephonyManager.DATA_CONNECTED:
				return activity.getString(R.string.network_page_datastate_connected);
			case TelephonyManager.DATA_SUSPENDED:
				return activity.getString(R.string.network_page_datastate_suspended);
			default:
				return activity.getString(R.string.value_unknown);
		}
	}

	/**
	 * Turns the data activity direction for a slot into localized text. Codes outside the five
	 * listed ones show as unknown.
	 */
	private String getCellularDataActivity_Str(TelephonyManager telMgr, SubscriptionManager subMgr, int slotId, LastNetState lastNetState) {
		switch (SysInfo.getCellularDataActivity(telMgr, subMgr, slotId, lastNetState)) {
			case TelephonyManager.DATA_ACTIVITY_NONE:
				return activity.getString(R.string.value_none);
			case TelephonyManager.DATA_ACTIVITY_IN:
				return activity.getString(R.string.network_page_dataactivity_in);
			case TelephonyManager.DATA_ACTIVITY_OUT:
				return activity.getString(R.string.network_page_dataactivity_out);
			case TelephonyManager.DATA_ACTIVITY_INOUT:
				return activity.getString(R.string.network_page_dataactivity_in_out);
			case TelephonyManager.DATA_ACTIVITY_DORMANT:
				return activity.getString(R.string.network_page_dataactivity_dormant);
			default:
				return activity.getString(R.string.value_unknown);
		}
	}

	/**
	 * Formats the RSSI as "<value> <dBm unit> (<label>)". For example, -75 is not below -90 or -81
	 * but is below -71, so it gets the low label; -60 is not below -67 but is below -57, so it
	 * gets the very good label.
	 */
	private String getWiFiRSSI_Str(WifiInfo wifiInfo) {
		int rssi = wifiInfo.getRssi();

		// The number is formatted with the default locale, and the unit comes from resources.
		String str = String.format("%d %s", rssi, activity.getString(R.string.unit_dbm));
		if (rssi < -90) {
			// Below -90 dBm: No signal
			str += " (" + activity.getString(R.string.network_page_signalstrength_no_signal) + ")";
		} else if (rssi < -81) {
			// -90 to -82 dBm: Very low signal
			str += " (" + activity.getString(R.string.network_page_signalstrength_very_low) + ")";
		} else if (rssi < -71) {
			// -81 to -72 dBm: Low signal
			str += " (" + activity.getString(R.string.network_page_signalstrength_low) + ")";
		} else if (rssi < -67) {
			// -71 to -68 dBm: Good signal
			str += " (" + activity.getString(R.string.network_page_signalstrength_good) + ")";
		} else if (rssi < -57) {
			// -67 to -58 dBm: Very good signal
			str += " (" + activity.getString(R.string.network_page_signalstrength_very_good) + ")";
		} else {
			// -57 dBm and above: Excellent signal
			str += " (" + activity.getString(R.string.network_page_signalstrength_excellent) + ")";
		}

		return str;
	}

	/**
	 * Rewrites the values of rows that already exist, without adding or removing any, and returns
	 * true if at least one value changed. A caller that sees fullRefresh set afterwards needs to
	 * rebuild the page.
	 */
	public boolean refreshPage() {
		boolean updated = false;

		// Cleared first so that the flag only reflects what this pass finds.
		lastNetState.fullRefresh = false;

		// The do/while(false) lets the break statements leave only the cellular part; the Wi-Fi
		// part below still runs.
		do {
			// noPhone is set by populatePage when a single-SIM device reports PHONE_TYPE_NONE.
			if (lastNetState.noPhone || telMgr == null)
				break;

			// lastSimState is indexed by slot, so it must hold at least simCount entries.
			for (int slotId = 0; slotId < lastNetState.simCount; slotId++) {
				int simState = SysInfo.getSimState_PerSlot(telMgr, slotId, lastNetState);
				// The stored baseline comes from populatePage. A difference ends the slot loop, so
				// any later slots are not refreshed in this pass.
				if (simState != lastNetState.lastSimState[slotId]) {
					// SIM Card inserted to or removed from device
					lastNetState.fullRefresh = true;
					break;
				} else {
					lastNetState.lastSimState[slotId] = simState;
				}
				// SIM is ready
				if (simState == TelephonyManager.SIM_STATE_READY) {
					// Each row kind uses a block of ids counted up from the slot: slot 1 uses
					// 2022, 2026, 2030 and 2034. Each block is four ids wide, so slots 0 to 3 fit
					// without colliding with the next block.
					ListItem item = pFindItem(2021 + slotId);
					if (item != null) {
						String newValue = getCellularNetType_Str(telMgr, slotId, lastNetState);
						// item.value must be non-null here, because equals is called on it.
						if (!item.value.equals(newValue)) {
							item.value = newValue;
							updated = true;
						}
					} else {
						// A ready SIM whose row is missing means the page was built in a different
						// SIM state, so a rebuild is requested.
						lastNetState.fullRefresh = true;
					}
					// Data connection state row for this slot.
					item = pFindItem(2025 + slotId);
					if (item != null) {
						String newValue = getCellularDataState_Str(telMgr, subMgr, slotId, lastNetState);
						if (!item.value.equals(newValue)) {
							item.value = newValue;
							updated = true;
						}
					} else {
						lastNetState.fullRefresh = true;
					}
					// Data activity row for this slot.
					item = pFindItem(2029 + slotId);
					if (item != null) {
						String newValue = getCellularDataActivity_Str(telMgr, subMgr, slotId, lastNetState);
						if (!item.value.equals(newValue)) {
							item.value = newValue;
							updated = true;
						}
					} else {
						lastNetState.fullRefresh = true;
					}
					// Roaming row for this slot, shown through HelperClass.yesToStr.
					item = pFindItem(2033 + slotId);
					if (item != null) {
						String newValue = HelperClass.yesToStr(activity,
							SysInfo.getCellularRoaming(telMgr, slotId, lastNetState));
						if (!item.value.equals(newValue)) {
							item.value = newValue;
							updated = true;
						}
					} else {
						lastNetState.fullRefresh = true;
					}
				}
			}
		} while (false);

		// Looked up again on every pass; if it is null, the method returns whatever the cellular
		// part found.
		WifiManager wifiMgr = null;
		wifiMgr = (WifiManager)
			activity.getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr == null)
			return updated;

		ListItem item = null;

		// Any change in the Wi-Fi state asks for a rebuild, because populatePage picks different
		// rows for different states. The new state is still stored, so the next pass compares
		// against it.
		int state = wifiMgr.getWifiState();
		if (state != lastNetState.lastWifiState) {
			lastNetState.fullRefresh = true;
		}
		lastNetState.lastWifiState = state;

		// When Wi-Fi is disabled, none of the Wi-Fi rows are touched.
		if (state == WifiManager.WIFI_STATE_DISABLED) {
			return updated;
		}

		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo == null)
			return updated;

		String newValue;

		item = pFindItem(2037);
		if (item != null) {
			// A null or empty SSID leaves the old value in place instead of blanking the row.
			newValue = wifiInfo.getSSID();
			if (newValue != null && newValue.length() > 0) {
				if (!item.value.equals(newValue)) {
					item.value = newValue;
					updated = true;
				}
			}
		} else {
			lastNetState.fullRefresh = true;
		}

		item = pFindItem(2038);
		if (item != null) {
			// The BSSID follows the same rule as the SSID: empty or null keeps the current value.
			newValue = wifiInfo.getBSSID();
			if (newValue != null && newValue.length() > 0) {
				if (!item.value.equals(newValue)) {
					item.value = newValue;
					updated = true;
				}
			}
		} else {
			lastNetState.fullRefresh = true;
		}

		item = pFindItem(2039);
		if (item != null) {
			// The hidden SSID flag is always rewritten, through yesToStr.
			newValue = HelperClass.yesToStr(activity, wifiInfo.getHiddenSSID());
			if (!item.value.equals(newValue)) {
				item.value = newValue;
				updated = true;
			}
		} else {
			lastNetState.fullRefresh = true;
		}

		item = pFindItem(2040);
		if (item != null) {
			int ipv4Addr = wifiInfo.getIpAddress();
			// Any non-zero address is formatted (its last octet in the top byte may make it
			// negative); zero gets the fallback text.
			if (ipv4Addr != 0) {
				newValue = SysInfo.ipv4AddressToStr(ipv4Addr);
			} else {
				// Row 2040 shows an empty string while there is no address.
				newValue = "";
			}
			if (!item.value.equals(newValue)) {
				item.value = newValue;
				updated = true;
			}
		} else {
			lastNetState.fullRefresh = true;
		}

		item = pFindItem(2041);
		if (item != null) {
			// The IPv6 text is derived from the IPv4 address by SysInfo, and a null result becomes
			// an empty value.
			int ipv4Addr = wifiInfo.getIpAddress();
			if (ipv4Addr != 0) {
				newValue = SysInfo.getIPv6AddressForIPv4Addr(ipv4Addr);
				if (newValue == null)
					newValue = "";
			} else {
				newValue = "";
			}
			if (!item.value.equals(newValue)) {
				item.value = newValue;
				updated = true;
			}
		} else {
			lastNetState.fullRefresh = true;
		}

		item = pFindItem(2046);
		if (item != null) {
			// Computed again on every pass, so the label changes when the RSSI crosses a
			// threshold.
			newValue = getWiFiRSSI_Str(wifiInfo);
			if (!item.value.equals(newValue)) {
				item.value = newValue;
				updated = true;
			}
		} else {
			lastNetState.fullRefresh = true;
		}

		item = pFindItem(2042);
		if (item != null) {
			// A link speed of zero or less blanks the row, for example -1 gives "".
			if (wifiInfo.getLinkSpeed() > 0)
				newValue = String.format("%d %s", wifiInfo.getLinkSpeed(), speedUnit);
			else
				newValue = "";
			if (!item.value.equals(newValue)) {
				item.value = newValue;
				updated = true;
			}
		} else {
			lastNetState.fullRefresh = true;
		}

		// noWifiFreqMethod is set once getFrequency has failed, and from then on this block is
		// skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
				!lastNetState.noWifiFreqMethod) {
			item = pFindItem(2043);
			if (item != null) {
				// It stays -1 on API 14 to 20, where getFrequency is not called, so the row
				// becomes empty.
				int linkFreq = -1;

				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						linkFreq = wifiInfo.getFrequency();
				} catch (NoSuchMethodError e) {
					// After a NoSuchMethodError the method returns at once, leaving the frequency
					// row unchanged in this pass.
					lastNetState.noWifiFreqMethod = true;
					Log.e("wifiInfo.getFrequency", "NoSuchMethodError");
					return updated;
				}

				newValue = "";
				// A frequency is in MHz, so 2412 gives "2412 <freqUnit>".
				if (linkFreq > 0)
					newValue = String.format("%d %s", linkFreq, freqUnit);
				if (!item.value.equals(newValue)) {
					item.value = newValue;
					updated = true;
				}
			} else {
				lastNetState.fullRefresh = true;
			}
		}

		return updated;
	}

	/**
	 * Appends every row in page order. addedIndex counts positions, and rows whose id is not 0 can
	 * be found again by refreshPage. Header rows are added with the value "6.0" and id 2020 when
	 * they come first, and 2019 otherwise.
	 */
	public void populatePage() {
		// A break here ends the whole method, so a missing WifiManager drops the Wi-Fi and DHCP
		// rows.
		do {
			String headerText = " ";
			String extraData = "";
			int addedIndex = 0;

			// ====================
			// Cellular Information
			// ====================

			if (telMgr != null) {
				for (int slotId = 0; slotId < lastNetState.simCount; slotId++) {
					extraData = "";
					// With two SIMs the headers read "<telephony> - SIM1" and "<telephony> -
					// SIM2"; a single SIM gets no suffix.
					if (lastNetState.simCount > 1) {
						extraData = " - SIM" + (slotId + 1);
					}
					headerText = activity.getString(R.string.network_page_telephony) + extraData;
					// addedIndex is 0 only before the first row, so on a dual-SIM device the SIM1
					// header gets 2020 and the SIM2 header gets 2019.
					addListItem(headerText, "6.0", (addedIndex == 0 ? 2020 : 2019), addedIndex++);

					boolean deviceHasNoPhone = false;

					String phoneType = activity.getString(R.string.value_unknown);
					// Phone type codes that are not listed keep the unknown text.
					switch (SysInfo.getPhoneType_PerSlot(telMgr, slotId, lastNetState)) {
						default:
							break;
						case TelephonyManager.PHONE_TYPE_NONE:
							phoneType = activity.getString(R.string.value_none);
							deviceHasNoPhone = true;
							// On a dual-SIM device, a slot with no phone only skips its own rows,
							// and the other slot is still listed.
							if (lastNetState.simCount < 2) {
								// Mark the device as having no phone only if this is
								// a single-SIM phone.
								lastNetState.noPhone = true;
							}
							break;
						case TelephonyManager.PHONE_TYPE_GSM:
							phoneType = "GSM";
							break;
						case TelephonyManager.PHONE_TYPE_CDMA:
							phoneType = "CDMA";
							break;
						case TelephonyManager.PHONE_TYPE_SIP:
							phoneType = "SIP";
							break;
					}
					addListItem(activity.getString(R.string.network_page_phone_type),
						phoneType, 0, addedIndex++);

					// Skips the operator, SIM state and refreshable rows for this slot;
					// lastSimState is also not recorded for it.
					if (deviceHasNoPhone)
						continue;

					String value;

					// Each operator and SIM provider row below is added only when SysInfo returns
					// a non-empty string.
					value = SysInfo.getNetworkOperatorName_PerSlot(telMgr, slotId, lastNetState);
					if (value != null && value.length() > 0)
						addListItem(activity.getString(R.string.network_page_network_operator_name),
							value, 0, addedIndex++);

					value = SysInfo.getNetworkOperator_PerSlot(telMgr, slotId, lastNetState); // MCC+MNC numeric code
					if (value != null && value.length() > 0)
						addListItem(activity.getString(R.string.network_page_network_operator_code),
							value, 0, addedIndex++);

					value = SysInfo.getNetworkCountryIso_PerSlot(telMgr, slotId, lastNetState); // ISO 3166-1 alpha-2 country code
					if (value != null && value.length() > 0) {
						// getDisplayCountry renders the name in the default display locale. The
						// row with the raw ISO code is used only when that name comes back empty.
						String cntry = new Locale("en", value).getDisplayCountry();
						if (cntry != null && cntry.length() > 0)
							addListItem(activity.getString(R.string.network_page_network_operator_country),
								cntry, 0, addedIndex++);
						else
							addListItem(activity.getString(R.string.network_page_network_operator_country_iso_code),
								value, 0, addedIndex++);
					}

					value = SysInfo.getSimOperatorName_PerSlot(telMgr, slotId, lastNetState);
					if (value != null && value.length() > 0)
						addListItem(activity.getString(R.string.network_page_sim_provider_name),
							value, 0, addedIndex++);

					value = SysInfo.getSimOperator_PerSlot(telMgr, slotId, lastNetState); // MCC+MNC numeric code
					if (value != null && value.length() > 0)
						addListItem(activity.getString(R.string.network_page_sim_provider_code),
							value, 0, addedIndex++);

					value = SysInfo.getSimCountryIso_PerSlot(telMgr, slotId, lastNetState); // ISO 3166-1 alpha-2 country code
					if (value != null && value.length() > 0) {
						// Same country lookup as above, applied to the SIM provider's ISO code.
						String cntry = new Locale("en", value).getDisplayCountry();
						if (cntry != null && cntry.length() > 0)
							addListItem(activity.getString(R.string.network_page_sim_provider_country),
								cntry, 0, addedIndex++);
						else
							addListItem(activity.getString(R.string.network_page_sim_provider_country_iso_code),
								value, 0, addedIndex++);
					}

					boolean simIsReady = false;
					String simStr = activity.getString(R.string.value_unknown);
					// This is the baseline that refreshPage compares each slot's SIM state against
					// to detect an insert or removal.
					lastNetState.lastSimState[slotId] = SysInfo.getSimState_PerSlot(telMgr, slotId, lastNetState);
					switch (lastNetState.lastSimState[slotId]) {
						// States that are not listed, such as not ready, are shown as unknown.
						default:
							break;
						case TelephonyManager.SIM_STATE_ABSENT:
							simStr = activity.getString(R.string.network_page_simstate_absent);
							break;
						case TelephonyManager.SIM_STATE_PIN_REQUIRED:
							simStr = activity.getString(R.string.network_page_simstate_pin_required);
							break;
						case TelephonyManager.SIM_STATE_PUK_REQUIRED:
							simStr = activity.getString(R.string.network_page_simstate_puk_required);
							break;
						case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
							simStr = activity.getString(R.string.network_page_simstate_network_locked);
							break;
						case TelephonyManager.SIM_STATE_READY:
							simStr = activity.getString(R.string.network_page_simstate_ready);
							simIsReady = true;
							break;
					}
					addListItem(activity.getString(R.string.network_page_sim_state),
						simStr, 0, addedIndex++);

					// The refreshed cellular rows are added only for a ready SIM, which matches
					// the ready-state check in refreshPage.
					if (simIsReady) {
						// These ids must match the ones refreshPage looks up: 2021, 2025, 2029 and
						// 2033 plus the slot.
						addListItem(activity.getString(R.string.network_page_network_type),
							getCellularNetType_Str(telMgr, slotId, lastNetState),
							2021 + slotId, addedIndex++);
						addListItem(activity.getString(R.string.network_page_data_connection_state),
							getCellularDataState_Str(telMgr, subMgr, slotId, lastNetState),
							2025 + slotId, addedIndex++);
						addListItem(activity.getString(R.string.network_page_data_activity),
							getCellularDataActivity_Str(telMgr, subMgr, slotId, lastNetState),
							2029 + slotId, addedIndex++);
						addListItem(activity.getString(R.string.network_page_device_roaming),
							HelperClass.yesToStr(activity,
								SysInfo.getCellularRoaming(telMgr, slotId, lastNetState)),
							2033 + slotId, addedIndex++);
					}

					// Id 0 marks a static row that refreshPage never looks up.
					addListItem(activity.getString(R.string.network_page_icc_card),
						HelperClass.presentToStr(activity,
							SysInfo.hasIccCard_PerSlot(telMgr, slotId, lastNetState)),
						0, addedIndex++);
				} // for (int slotId = 0; slotId < lastNetState.simCount; slotId++)
			} // if (telMgr != null)

			// ==================
			// Wi-Fi device state
			// ==================

			WifiManager wifiMgr = (WifiManager)
					activity.getSystemService(Context.WIFI_SERVICE);
			// Ends the method through the enclosing do/while(false).
			if (wifiMgr == null)
				break;

			// Gets id 2020 only when no cellular rows were added before it, for example when
			// telMgr is null.
			addListItem(activity.getString(R.string.network_page_wifi), "6.0",
						(addedIndex == 0 ? 2020 : 2019), 0);
			// Wi-Fi items are numbered from the start of their own section
			addedIndex = 1;

			// Exactly one of these two flags changes, and only in the disabled case: in that state
			// the SSID and address rows are replaced by the signal, speed, frequency and network
			// id rows added further down.
			boolean checkWifiAvailabilityAndSignalStrength = true;
			boolean okToCheckWiFiSignalStrDirectly = false;

			String wifiStr = activity.getString(R.string.value_not_available);

			lastNetState.lastWifiState = wifiMgr.getWifiState();
			switch (lastNetState.lastWifiState) {
				// The default label falls through into the UNKNOWN case.
				default:
				case WifiManager.WIFI_STATE_UNKNOWN:
					wifiStr = activity.getString(R.string.value_unknown);
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					wifiStr = activity.getString(R.string.value_disabled);
					okToCheckWiFiSignalStrDirectly = true;
					checkWifiAvailabilityAndSignalStrength = false;
					// From API 8 the feature check tells a disabled radio apart from hardware
					// without Wi-Fi, and the latter shows as not supported.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						// Wi-Fi hardware check
						PackageManager pkgMan = activity.getPackageManager();
						if (pkgMan != null && !pkgMan.hasSystemFeature(PackageManager.FEATURE_WIFI))
							wifiStr = activity.getString(R.string.value_not_supported);
					}
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					wifiStr = activity.getString(R.string.value_enabled);
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					wifiStr = activity.getString(R.string.value_enabling);
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					wifiStr = activity.getString(R.string.value_disabling);
					break;
			}

			addListItem(activity.getString(R.string.network_page_state), wifiStr, 0, addedIndex++);

			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			// Kept outside the blocks so that the 5 GHz check further down can read the measured
			// frequency.
			int linkFreq = -1;
			if (wifiInfo != null) {
				if (checkWifiAvailabilityAndSignalStrength) {
					String value;

					// Row ids 2037 to 2041 match the ones refreshPage updates.
					value = wifiInfo.getSSID();
					if (value != null && value.length() > 0) {
						addListItem(activity.getString(R.string.network_page_ssid), value, 2037,
									addedIndex++);
					}

					value = wifiInfo.getBSSID();
					if (value != null && value.length() > 0) {
						addListItem(activity.getString(R.string.network_page_bssid), value, 2038,
							addedIndex++);
					}

					addListItem(activity.getString(R.string.network_page_hidden_ssid),
						HelperClass.yesToStr(activity, wifiInfo.getHiddenSSID()),
							2039, addedIndex++);

					int ipv4Addr = wifiInfo.getIpAddress();
					// A zero address adds neither the IPv4 row nor the IPv6 row.
					if (ipv4Addr != 0) {
						addListItem(activity.getString(R.string.network_page_ipv4_address),
									SysInfo.ipv4AddressToStr(ipv4Addr),
									2040, addedIndex++);

						value = SysInfo.getIPv6AddressForIPv4Addr(ipv4Addr);
						if (value != null && value.length() > 0) {
							addListItem(activity.getString(R.string.network_page_ipv6_address),
								value, 2041, addedIndex++);
						}
					}
				} // if (checkWifiAvailabilityAndSignalStrength)

				// From API 23 this whole block is skipped, including the MAC row and the nested
				// signal, speed, frequency and network id rows.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					String value = wifiInfo.getMacAddress();
					if (value != null && value.length() > 0) {
						// The MAC row shares id 2014 with the gateway and DNS rows.
						addListItem(activity.getString(R.string.network_page_mac_address),
							value, 2014, addedIndex++);

						if (checkWifiAvailabilityAndSignalStrength) {
							// These rows are nested under the MAC check, so they appear only when
							// a MAC address was returned.
							addListItem(activity.getString(R.string.network_page_signal_strength),
								getWiFiRSSI_Str(wifiInfo),
								2046, addedIndex++);

							if (wifiInfo.getLinkSpeed() > 0)
								addListItem(activity.getString(R.string.network_page_link_speed),
									String.format("%d %s", wifiInfo.getLinkSpeed(), speedUnit),
									2042, addedIndex++);

							// The frequency is only queried on Ice Cream Sandwich and newer
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
									!lastNetState.noWifiFreqMethod) {
								try {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
										linkFreq = wifiInfo.getFrequency();
								} catch (NoSuchMethodError e) {
									// Reset so that the check below adds no frequency row, and the
									// flag stops later attempts.
									linkFreq = -1;
									lastNetState.noWifiFreqMethod = true;
									Log.e("wifiInfo.getFrequency", "NoSuchMethodError");
								}
								if (linkFreq > 0) {
									addListItem(activity.getString(R.string.network_page_frequency),
										String.format("%d %s", linkFreq, freqUnit),
										2043, addedIndex++);
								}
							}

							// getNetworkId returns -1 when there is no current network, so that
							// case adds no row.
							if (wifiInfo.getNetworkId() >= 0)
								addListItem(activity.getString(R.string.network_page_network_id),
									String.format("%d", wifiInfo.getNetworkId()),
									0, addedIndex++);
						} // if (checkWifiAvailabilityAndSignalStrength)
					} // if (value != null && value.length() > 0)
				} // if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)

				// Reached only in the disabled state, and it adds the link details without the MAC
				// condition or the API 23 limit.
				if (okToCheckWiFiSignalStrDirectly) {
					addListItem(activity.getString(R.string.network_page_signal_strength),
						getWiFiRSSI_Str(wifiInfo),
						2046, addedIndex++);

					if (wifiInfo.getLinkSpeed() > 0)
						addListItem(activity.getString(R.string.network_page_link_speed),
							String.format("%d %s", wifiInfo.getLinkSpeed(), speedUnit),
							2042, addedIndex++);
					// Read on API 21 and above only; earlier releases keep -1 and add no frequency
					// row.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						linkFreq = wifiInfo.getFrequency();
					if (linkFreq > 0)
						addListItem(activity.getString(R.string.network_page_frequency),
							String.format("%d %s", linkFreq, freqUnit),
							2043, addedIndex++);

					if (wifiInfo.getNetworkId() >= 0)
						addListItem(activity.getString(R.string.network_page_network_id),
							String.format("%d", wifiInfo.getNetworkId()),
							0, addedIndex++);
				}
			} // if (wifiInfo != null)

			// The DHCP rows are added in any Wi-Fi state whenever WifiManager returns lease data.
			DhcpInfo wifiDhcpInfo = wifiMgr.getDhcpInfo();
			if (wifiDhcpInfo != null) {
				String value;

				// The DhcpInfo fields are ints, and each row is shown only for a non-zero value.
				if (wifiDhcpInfo.gateway != 0) {
					addListItem(activity.getString(R.string.network_page_gateway),
						SysInfo.ipv4AddressToStr(wifiDhcpInfo.gateway),
						2014, addedIndex++);
				}

				if (wifiDhcpInfo.netmask != 0) {
					addListItem(activity.getString(R.string.network_page_netmask),
						SysInfo.ipv4AddressToStr(wifiDhcpInfo.netmask),
						0, addedIndex++);
				}

				if (wifiDhcpInfo.dns1 != 0) {
					addListItem(activity.getString(R.string.network_page_dns1),
						SysInfo.ipv4AddressToStr(wifiDhcpInfo.dns1),
						2014, addedIndex++);
				}

				if (wifiDhcpInfo.dns2 != 0) {
					addListItem(activity.getString(R.string.network_page_dns2),
						SysInfo.ipv4AddressToStr(wifiDhcpInfo.dns2),
						2014, addedIndex++);
				}

				// Worked values: 86400 divides by 3600 and gives "24 <hours>"; 3600 gives the
				// single-hour text; 120 fails the 3600 test, passes the 60 test and gives "2
				// <minutes>"; 90 fails both and gives "90 <sec>".
				if (wifiDhcpInfo.leaseDuration > 0) {
					// Convert leaseDuration to hour(s), minute(s) or second(s)...
					if (wifiDhcpInfo.leaseDuration % 3600 == 0) {
						if (wifiDhcpInfo.leaseDuration / 3600 == 1)
							value = activity.getString(R.string.unit_1_hour);
						else
							value = String.format("%d %s", wifiDhcpInfo.leaseDuration / 3600,
								activity.getString(R.string.unit_hours));
					} else if (wifiDhcpInfo.leaseDuration % 60 == 0) {
						if (wifiDhcpInfo.leaseDuration / 60 == 1)
							value = activity.getString(R.string.unit_1_minute);
						else
							value = String.format("%d %s", wifiDhcpInfo.leaseDuration / 60,
								activity.getString(R.string.unit_minutes));
					} else {
						value = String.format("%d %s", wifiDhcpInfo.leaseDuration,
							activity.getString(R.string.unit_sec));
					}
					addListItem(activity.getString(R.string.network_page_dhcp_lease_duration),
						value, 0, addedIndex++);

					// Only in a state other than disabled and with a positive lease are the band
					// and Wi-Fi Direct rows added inside this block.
					if (!okToCheckWiFiSignalStrDirectly) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// Covers API 14 to 20 only, because from API 21 the 5 GHz row is added
						// further down.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							// A 5 GHz link or one of these devices counts as supported
							// without asking WifiManager.
							boolean bandSupported = false;
							// linkFreq is in MHz, so a value of 5000 or more means the current
							// link is on the 5 GHz band.
							if (linkFreq >= 5000 ||
									SysInfo.isAsusNexus7_2013() || SysInfo.isLGG3() ||
									SysInfo.isOnePlusOne() || SysInfo.isSamsungGalaxyS5() ||
									SysInfo.isSamsungGalaxyS6() || SysInfo.isSamsungGalaxyS6Edge()) {
								bandSupported = true;
							} else {
								try {
									// A SecurityException leaves bandSupported false.
									bandSupported = wifiMgr.is5GHzBandSupported();
								} catch (SecurityException e) {
									// Treated as not supported
								}
							}
							addListItem(activity.getString(R.string.network_page_5ghz_band),
								HelperClass.supportedToStr(activity, bandSupported),
								0, addedIndex++);
						}

						// The Wi-Fi Direct support comes from the PackageManager feature flag.
						PackageManager pkgMan = activity.getPackageManager();
						if (pkgMan != null)
							addListItem(activity.getString(R.string.network_page_wifi_direct),
								HelperClass.supportedToStr(activity,
									pkgMan.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)),
								0, addedIndex++);
					}
					} // if (!okToCheckWiFiSignalStrDirectly)
				} // if (wifiDhcpInfo.leaseDuration > 0)
			} // if (wifiDhcpInfo != null)

			// From API 21 the 5 GHz row is added as supported without asking WifiManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				addListItem(activity.getString(R.string.network_page_5ghz_band),
					HelperClass.supportedToStr(activity, true),
					0, addedIndex++);
			}

			// Skipped when the lease block above has already added this row.
			PackageManager pkgMan = activity.getPackageManager();
			// Taken when Wi-Fi is disabled, when there is no DhcpInfo, or when the lease is not
			// positive, which is the complement of the condition that leads to the lease block's
			// Wi-Fi Direct row.
			if (pkgMan != null && (okToCheckWiFiSignalStrDirectly || wifiDhcpInfo == null || wifiDhcpInfo.leaseDuration <= 0))
				addListItem(activity.getString(R.string.network_page_wifi_direct),
					HelperClass.supportedToStr(activity,
						pkgMan.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)),
					0, addedIndex++);
		} while (false);
	}

	/**
	 * Adds the rows again with populatePage, then passes refreshNow on to InfoPage's reportPage.
	 */
	@Override
	public String reportPage(boolean refreshNow) {
		populatePage();
		return super.reportPage(refreshNow);
	}
}
