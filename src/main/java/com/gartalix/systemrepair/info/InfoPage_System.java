/*
 * Collects device identity, memory, storage and system feature data into rows of an info page.
 * populatePage appends rows in a fixed order and skips any whose value is empty or equals the
 * unknown build marker, and a running itemOffset numbers only the rows actually added, starting at
 * 0. The available-memory row is tagged 2002 so that refreshPage can later find it with pFindItem
 * and update only its value. SysInfoSingleTon caches the device model across calls and supplies
 * the RAM type code. Storage sizes come from StatFs, using byte-based calls on API 18 and later
 * and block arithmetic otherwise.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.gartalix.systemrepair.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InfoPage_System extends InfoPage {
	/**
	 * Both StatFs fields are reassigned on every populatePage; statExt is overwritten for each
	 * external mount point in turn.
	 */
	StatFs statInt;
	StatFs statExt;
	Activity activity = null;

	public InfoPage_System(ArrayList<ListItem> pageList, Activity activity) {
		super(pageList);
		this.activity = activity;
	}

	//-----------------------------------
	// getAvailMemoryMB_Str()
	//-----------------------------------

	private String getAvailMemoryMB_Str() {
		// SysInfo supplies the figure in MB, and HelperClass turns it into display text with the
		// activity's unit strings.
		return HelperClass.formatMB(activity, SysInfo.getAvailMemoryMB(activity));
	}

	//-----------------------------------
	// getInstalledRAM_GBStr()
	//-----------------------------------

	private String getInstalledRAM_GBStr(long totalRAM_MB) {
		// Rounds to a whole GB only on exact 1024 MB multiples, for example 4096 gives "4 GB".
		// Exact half-GB amounts of at least 1 GB get one decimal, for example 1536 gives "1.5 GB".
		// Anything else, such as 768, stays in MB. A value of 0 or below yields "", which hides the row.
		String ramText = "";
		// The total passed in by populatePage goes through SysInfo.getInstalledRAM_MB before any
		// formatting.
		int installedRAM_MB = SysInfo.getInstalledRAM_MB(totalRAM_MB);
		if (installedRAM_MB > 0) {
			// The exact-GB test runs first, so 2048 prints "2 GB" rather than "2.0 GB". The %.1f
			// branch uses the default locale, so the decimal separator may be a comma.
			if (installedRAM_MB % 1024 == 0)
				ramText = String.format("%d %s", installedRAM_MB / 1024, activity.getString(R.string.unit_gb));
			else if (installedRAM_MB >= 1024 && installedRAM_MB % 512 == 0)
				ramText = String.format("%.1f %s", (installedRAM_MB / 1024.0f), activity.getString(R.string.unit_gb));
			else
				ramText = HelperClass.formatMB(activity, (long) installedRAM_MB);
		}
		else
			ramText = "";
		return ramText;
	}

	//-----------------------------------
	// reportPage()
	//-----------------------------------

	public String reportPage(boolean forceRefresh) {
		populatePage();
		return super.reportPage(forceRefresh);
	}

	//-----------------------------------
	// refreshPage()
	//-----------------------------------

	public boolean refreshPage() {
		// Only the available-memory row is re-read; every other row stays as populatePage left it.
		boolean changed = false;

		// Update AvailableMemory.

		ListItem itemAvailabMem = pFindItem(2002);
		// This is null when populatePage skipped the row because the memory text was empty.
		if (itemAvailabMem != null) {
			String availMemStr = getAvailMemoryMB_Str();
			// The method returns true only when the new text differs from the stored value.
			if (!itemAvailabMem.value.equals(availMemStr)) {
				itemAvailabMem.value = availMemStr;
				changed = true;
			}
		}

		return changed;
	}

	//-----------------------------------
	// getDeviceType_Str()
	//-----------------------------------

	private String getDeviceType_Str() {
		String devType = "";

		// Codes 1 to 13 map to labels; any other code gives "", which hides the row.
		int deviceType = SysInfo.getDeviceType(activity);

		switch (deviceType) {
		case 1:
			devType = activity.getString(R.string.system_page_devtype_phone);
			break;
		case 2:
			devType = activity.getString(R.string.system_page_devtype_phone_tablet);
			break;
		case 3:
			devType = activity.getString(R.string.system_page_devtype_phablet);
			break;
		case 4:
			devType = activity.getString(R.string.system_page_devtype_tablet);
			break;
		case 5:
			devType = activity.getString(R.string.system_page_devtype_watch);
			break;
		case 6:
			devType = activity.getString(R.string.system_page_devtype_square_watch);
			break;
		case 7:
			devType = activity.getString(R.string.system_page_devtype_round_watch);
			break;
		case 8:
			devType = activity.getString(R.string.system_page_devtype_tv);
			break;
		case 9:
			devType = activity.getString(R.string.system_page_devtype_tv_box);
			break;
		case 10:
			devType = activity.getString(R.string.system_page_devtype_tv_stick);
			break;
		case 11:
			devType = activity.getString(R.string.system_page_devtype_camera);
			break;
		case 12:
			// The SBC and PC labels are literals rather than resources, so they are not localized.
			devType = "SBC";
			break;
		case 13:
			devType = "PC";
			break;
		default:
			devType = "";
			break;
		}

		return devType;
	}

	//-----------------------------------
	// populatePage()
	//-----------------------------------

	public void populatePage() {

		// Read devinfo.

		SysInfoSingleTon sit = SysInfoSingleTon.getInstance();

		// Read DB.

		if (sit.DB_Device_Model.length() == 0)
			sit.DB_Device_Model = SysInfo.getDeviceModel();

		// Reset line offset.

		int itemOffset = 0;

		// Device model.

		if (sit.DB_Device_Model.length() > 0) {
			// DB_Device_Model is filled above only when it is empty, so getDeviceModel is queried
			// again on later calls only while it keeps returning an empty string.
			addListItem(activity.getString(R.string.system_page_device_model), sit.DB_Device_Model, 0, itemOffset);
			++itemOffset;
		}

		// Device codename.
		
		String devCodename = SysInfo.getDeviceCodename();
		// Each added row is followed by ++itemOffset, so offsets stay consecutive even when
		// earlier rows were skipped.
		if (devCodename != null && devCodename.length() > 0) {
			addListItem(activity.getString(R.string.system_page_device_codename), devCodename, 0, itemOffset);
			++itemOffset;
		}
		
		// Device type.
		
		String devType = getDeviceType_Str();
		if (devType != null && devType.length() > 0) {
			addListItem(activity.getString(R.string.system_page_device_type), devType, 0, itemOffset);
			++itemOffset;
		}
		
		// Manufacturer.

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT && !SysInfo.build_Manufacturer().equals(SysInfo.build_Unknown())) {
			// The manufacturer row needs API DONUT or later and a value other than build_Unknown.
			addListItem(activity.getString(R.string.system_page_manufacturer), SysInfo.build_Manufacturer(), 0, itemOffset);
			++itemOffset;
		}
		
		// Model.

 		if (!Build.MODEL.equals(SysInfo.build_Unknown())) {
			addListItem(activity.getString(R.string.system_page_model), Build.MODEL, 0, itemOffset);
			++itemOffset;
		}

		// Brand.

 		if (!Build.BRAND.equals(SysInfo.build_Unknown())) {
			addListItem(activity.getString(R.string.system_page_brand), Build.BRAND, 0, itemOffset);
			++itemOffset;
		}

		// Board.

 		if (!Build.BOARD.equals(SysInfo.build_Unknown())) {
			addListItem(activity.getString(R.string.system_page_board), Build.BOARD, 0, itemOffset);
			++itemOffset;
		}

		// Device.

 		if (!Build.DEVICE.equals(SysInfo.build_Unknown())) {
			addListItem(activity.getString(R.string.system_page_device), Build.DEVICE, 0, itemOffset);
			++itemOffset;
		}

		// Hardware.

 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && !SysInfo.build_Hardware().equals(SysInfo.build_Unknown())) {
			// The hardware row is likewise limited to API FROYO and later.
			addListItem(activity.getString(R.string.system_page_hardware), SysInfo.build_Hardware(), 0, itemOffset);
			++itemOffset;
		}

		// Platform

		String buildPlatform = SysInfo.getBuildPropPlatform();
		if (buildPlatform != null && buildPlatform.length() > 0) {
			addListItem(activity.getString(R.string.system_page_platform), buildPlatform, 0, itemOffset);
			++itemOffset;
		}

 		// Product.

 		if (!Build.PRODUCT.equals(SysInfo.build_Unknown())) {
			addListItem(activity.getString(R.string.system_page_product), Build.PRODUCT, 0, itemOffset);
			++itemOffset;
		}

		// Serial NO.

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Build.SERIAL.equals(SysInfo.build_Unknown())) {
			// Both serial rows pass 2014 as their third argument.
			addListItem(activity.getString(R.string.system_page_serial), Build.SERIAL, 2014, itemOffset);
			++itemOffset;
		}

		// Also add serial from RIL.

		String rilSerial = SysInfo.getRILSerialNumber();
		if (rilSerial != null && rilSerial.length() > 0) {
			// The RIL serial is checked independently of Build.SERIAL, so a device can show two
			// serial rows.
			addListItem(activity.getString(R.string.system_page_serial) + " (RIL)", rilSerial, 2014, itemOffset);
			++itemOffset;
		}

		// Installed RAM.

		long totalRAM_MB = SysInfo.getTotalMemoryMB(activity);
		String installedRAM_GBStr = getInstalledRAM_GBStr(totalRAM_MB);
		if (installedRAM_GBStr != null && installedRAM_GBStr.length() > 0) {
			// The RAM type code cached in the singleton is decoded and appended after a space, for
			// example "4 GB" followed by the type; an empty decode leaves the text unchanged.
			String ramType = SysInfo.decodeRAMType(sit.DB_RAM_Type);
			if (ramType != null && ramType.length() > 0)
				installedRAM_GBStr = installedRAM_GBStr + " " + ramType;
			addListItem(activity.getString(R.string.system_page_installed_ram), installedRAM_GBStr, 0, itemOffset);
			++itemOffset;
		}

		// Total Memory.

		if (totalRAM_MB > 0) {
			// Total memory shows the raw MB figure, whether or not the installed-RAM row was
			// added.
			addListItem(activity.getString(R.string.system_page_total_mem), HelperClass.formatMB(activity, totalRAM_MB), 0, itemOffset);
			++itemOffset;
		}

		// Available Memory.

		String availMemMB_Str = getAvailMemoryMB_Str();
		if (availMemMB_Str != null && availMemMB_Str.length() > 0) {
			// Tag 2002 is how refreshPage locates this row later.
			addListItem(activity.getString(R.string.system_page_avail_mem), availMemMB_Str, 2002, itemOffset);
			++itemOffset;
		}

		long internalTotal = 0;
		long internalFree = 0;
		long externalTotal = 0;
		long externalFree = 0;

		// Get internal storage directory.

		File internalDir = Environment.getDataDirectory();
		if (internalDir != null && internalDir.exists()) {
			String internalPath = internalDir.getPath();
			if (internalPath != null && internalPath.length() > 0) {
				try {
					// StatFs throws IllegalArgumentException for a path it cannot stat; the field
					// is nulled so the size reads are skipped.
					statInt = new StatFs(internalPath);
				} catch (IllegalArgumentException e) {
					statInt = null;
				}

				// Read internal storage size.

				if (statInt != null) {
					// getTotalBytes and getAvailableBytes exist from API 18 (JELLY_BEAN_MR2); the
					// NoSuchMethodError catches fall back to block arithmetic.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						try {
							internalTotal = statInt.getTotalBytes();
						} catch (NoSuchMethodError e) {
							// Both operands are widened to long before multiplying. For example,
							// 4096-byte blocks times 8,000,000 blocks is about 32.8e9, far beyond
							// the int range.
							internalTotal = (long)statInt.getBlockSize() * (long)statInt.getBlockCount();
						}

						try {
							internalFree = statInt.getAvailableBytes();
						} catch (NoSuchMethodError e) {
							internalFree = (long)statInt.getBlockSize() * (long)statInt.getAvailableBlocks();
						}
					}
					else {
						internalTotal = (long)statInt.getBlockSize() * (long)statInt.getBlockCount();
						internalFree = (long)statInt.getBlockSize() * (long)statInt.getAvailableBlocks();
					}
				}
			}
		}

		// Add internal storage to page.

		if (internalTotal > 0) {
			// Bytes become whole MB by integer division; for example, 32,000,000,000 / 1,048,576
			// gives 30517. The free-space row appears only together with a positive total.
			addListItem(activity.getString(R.string.system_page_int_storage_total_space), HelperClass.formatMB(activity, internalTotal / (1024 * 1024)), 0, itemOffset);
			++itemOffset;
			addListItem(activity.getString(R.string.system_page_int_storage_free_space), HelperClass.formatMB(activity, internalFree / (1024 * 1024)), 0, itemOffset);
			++itemOffset;
		}

		// External storage state.

		List<String> externalMountList = null;
		// Before Honeycomb this branch is always taken. From API 11 it is taken only when primary
		// external storage is not emulated, and then the state and primary path are reported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? !Environment.isExternalStorageEmulated() : true) {

			// Add external storage state.

			String externalState = Environment.getExternalStorageState();
			if (externalState != null && externalState.length() > 0) {
				addListItem(activity.getString(R.string.system_page_ext_storage_state), externalState, 0, itemOffset);
				++itemOffset;
			}

			// Get path to external storage.

			File externalDir = Environment.getExternalStorageDirectory();
			if (externalDir != null && externalDir.exists()) {
				String externalPath = externalDir.getPath();
				if (externalPath != null && externalPath.length() > 0) {
					externalMountList = new ArrayList<String>();
					externalMountList.add(externalPath);
				}
			}
		}

		// Android 4.4+.

		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// This runs only when storage is emulated on KitKat or later. StatFs on these
			// app-specific directories reports the filesystem that holds each one.
			File[] externalFilesDirs = activity.getExternalFilesDirs(null);
			// A single entry means there is no secondary volume, so the list stays null and no
			// external rows are added.
			if (externalFilesDirs != null && externalFilesDirs.length > 1) {

				// Entry 0 is the emulated primary storage; list the secondary ones.

				for (int index = 1; index < externalFilesDirs.length; ++index) {
					File file = externalFilesDirs[index];
					if (file == null)
						continue;
					if (!file.exists())
						continue;
					String path = file.getPath();
					if (path == null)
						continue;
					if (path.length() == 0)
						continue;
					if (externalMountList == null)
						externalMountList = new ArrayList<String>();
					externalMountList.add(path);
				}
			}
		}

		// Host old OS.

		else {
			// This covers emulated storage on API 11 to 18, where mount points come from SysInfo
			// instead.
			externalMountList = SysInfo.getSDCardMountPoints();
		}

		// List items.

		if (externalMountList != null && externalMountList.size() > 0) {
			String label1 = "";
			String label2 = "";
			int fileDir = 0;
			for (String externalPath: externalMountList) {
				// fileDir counts every list entry, including ones skipped below, so numbering
				// follows list position. For example, if the first path is empty, the next volume
				// is labelled 2.
				++fileDir;
				if (externalPath != null && externalPath.length() > 0) {
					try {
						statExt = new StatFs(externalPath);
					} catch (IllegalArgumentException e) {
						statExt = null;
					}
					if (statExt != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
							try {
								externalTotal = statExt.getTotalBytes();
							} catch (NoSuchMethodError e) {
								externalTotal = (long)statExt.getBlockSize() * (long)statExt.getBlockCount();
							}

							try {
								externalFree = statExt.getAvailableBytes();
							} catch (NoSuchMethodError e) {
								externalFree = (long)statExt.getBlockSize() * (long)statExt.getAvailableBlocks();
							}
						}
						else {
							externalTotal = (long)statExt.getBlockSize() * (long)statExt.getBlockCount();
							externalFree = (long)statExt.getBlockSize() * (long)statExt.getAvailableBlocks();
						}
						if (externalTotal > 0) {
							// Numbered labels are used only when more than one mount point exists;
							// fileDir fills the format placeholder.
							if (externalMountList.size() > 1) {
								label1 = String.format(activity.getString(R.string.system_page_ext_storage_n_total_space), fileDir);
								label2 = String.format(activity.getString(R.string.system_page_ext_storage_n_free_space), fileDir);
							}
							else {
								label1 = activity.getString(R.string.system_page_ext_storage_total_space);
								label2 = activity.getString(R.string.system_page_ext_storage_free_space);
							}
							addListItem(label1, HelperClass.formatMB(activity, externalTotal / (1024 * 1024)), 0, itemOffset);
							++itemOffset;
							addListItem(label2, HelperClass.formatMB(activity, externalFree / (1024 * 1024)), 0, itemOffset);
							++itemOffset;
						}
					}
				}
			}
		}

		// Installed features.

		PackageManager pm = activity.getPackageManager();
		if (pm != null) {
			FeatureInfo[] features = pm.getSystemAvailableFeatures();
			if (features != null && features.length > 0) {

				// Copy all features names to a lists.

				List<String> nameList = new ArrayList<String>();
				for (FeatureInfo f: features) {
					// Entries with a null name are skipped, so only named features are listed.
					if (f != null && f.name != null)
						nameList.add(f.name);
				}

				// Add features to page item list.

				if (nameList.size() > 0) {
					Collections.sort(nameList);
					String featStr = "";
					for (String f: nameList) {
						if (f != null)
							featStr += f + "\n";
					}
					// Names are joined with "\n" and the trailing newline is trimmed; for example,
					// ["a","b"] becomes "a\nb\n" and then "a\nb".
					int lastNewline = featStr.lastIndexOf("\n");
					if (lastNewline > 0)
						featStr = featStr.substring(0, lastNewline);
					// All features share one multi-line row tagged 2017. itemOffset is not
					// advanced because this is the last row.
					addListItem(activity.getString(R.string.system_page_device_features) + ":", featStr, 2017, itemOffset);
				}
			}
		}
	}
}
