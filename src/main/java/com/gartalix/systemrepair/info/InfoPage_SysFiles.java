/*
 * Lists well-known kernel and system files, mostly under /proc and /system, as rows of an info
 * page, with one row for each file that exists on the device. reportPage rebuilds the rows through
 * populatePage and then hands off to the parent's report. populatePage threads a running offset
 * through addSysFile, so present files get consecutive offsets from 1 and a missing file leaves no
 * gap. A separate helper lists a directory's entries sorted by name, with each file's first line
 * as its value.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;

import com.gartalix.systemrepair.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InfoPage_SysFiles extends InfoPage {
	/**
	 * Used only to resolve the string resources that label each row.
	 */
	Activity activity = null;

	public InfoPage_SysFiles(ArrayList<ListItem> pageList, Activity activity) {
		super(pageList);
		this.activity = activity; 
	}

	//-----------------------------------
	// reportPage()
	//-----------------------------------

	public String reportPage(boolean forceRefresh) {
		// Rows are rebuilt before every report, so the result reflects which files exist at that
		// moment; forceRefresh is only forwarded.
		populatePage();
		return super.reportPage(forceRefresh);
	}

	//-----------------------------------
	// addSysFile()
	//-----------------------------------
	
	private int addSysFile(String label, String filePath, int offset) {
		File file = new File(filePath);
		// Only existence is checked here; the file's contents are not read, so an unreadable file
		// still gets a row.
		if (!file.exists())
			return offset;
		// Pre-increment means the first existing file gets offset 1, not 0. For example, if
		// /proc/buddyinfo is missing and /system/build.prop exists, build.prop takes offset 1.
		++offset;
		// The row value is the path itself, not the file's content.
		addListItem(label, filePath, 2047, offset);
		return offset;
	}

	//-----------------------------------
	// enumDirContent()
	//-----------------------------------

	private void enumDirContent(String dirPath) {

		// Add "Directory: xxx" line.

		addListItem("Directory - " + dirPath, "6.0", 2019, 0);

		// Open directory.

		File dir = new File(dirPath);

		// A missing directory produces a single "Dir doesn't exist!" row after the header.
		if (dir.exists()) {

			// Read files list.

			File[] files = dir.listFiles();
			// File.listFiles returns null when the path is not a directory or cannot be read,
			// which leads to the "No files found!" row; an empty directory instead yields no rows
			// beyond the header.
			if (files != null) {

				// Copy file names to name list.

				List<String> fileNameList = new ArrayList<String>();
				// Names are copied out so they can be sorted. String's natural order is
				// case-sensitive, so "Zeta" sorts before "alpha".
				for (File file: files) {
					if (file != null)
						fileNameList.add(file.getName());
				}

				// Sort name list.

				Collections.sort(fileNameList);

				// Add sorted names to lines.

				for (String fileName: fileNameList) {
					if (fileName != null) {
						// The full path is rebuilt from dirPath, because only bare names were kept
						// for sorting.
						String filePath = dirPath + "/" + fileName;
						String line = SysInfo.readFirstLineFromSystemFile_Str(filePath);
						// If the first line cannot be read, the row falls back to the same "6.0"
						// value used by the header.
						if (line == null)
							line = "6.0";
						// Every entry row uses 0 for both trailing arguments, unlike the header.
						addListItem(fileName, line, 0, 0);
					}
				}
			}

			// No files found.

			else 
				addListItem("No files found!", "6.0", 0, 0);
		}

		// No such dir.

		else
			addListItem("Dir doesn't exist!", "6.0", 0, 0);
	}

	//-----------------------------------
	// populatePage()
	//-----------------------------------

	public void populatePage() {

		// Reset line offset.

		int offset = 0;
		
		// Add system files.
		
		offset = addSysFile(activity.getString(R.string.sysfile_page_buddy_info), "/proc/buddyinfo", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_build_properties), "/system/build.prop", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_char_block_devices), "/proc/devices", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_command_line), "/proc/cmdline", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_cpu_info), "/proc/cpuinfo", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_crypto_ciphers), "/proc/crypto", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_default_properties), "/default.prop", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_exec_domains), "/proc/execdomains", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_file_systems), "/proc/filesystems", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_frame_buffer_devices), "/proc/fb", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_gps_config), "/system/etc/gps.conf", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_hosts), "/system/etc/hosts", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_interrupts), "/proc/interrupts", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_input_devices), "/proc/bus/input/devices", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_io_ports), "/proc/ioports", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_kernel_version), "/proc/version", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_load_average), "/proc/loadavg", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_locked_files), "/proc/locks", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_memory_info), "/proc/meminfo", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_memory_map), "/proc/iomem", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_misc_drivers), "/proc/misc", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_oem_properties), "/oem/oem.prop", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_os_release), "/etc/os-release", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_partitions), "/proc/partitions", offset);
		offset = addSysFile(activity.getString(R.string.devices_page_pci_devices), "/proc/bus/pci/devices", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_slab_info), "/proc/slabinfo", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_statistics), "/proc/stat", offset);
		offset = addSysFile(activity.getString(R.string.sysfile_page_swap_spaces), "/proc/swaps", offset);
		// This label is a literal rather than a string resource, so it is not localized.
		offset = addSysFile("Vold Fstab", "/system/etc/vold.fstab", offset);
	}

}
