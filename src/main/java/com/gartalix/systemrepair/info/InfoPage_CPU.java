/*
 * Builds the processor page from three sources. /proc/cpuinfo gives the processor and hardware
 * names, Build gives the ABIs, and per-core cpufreq files under /sys/devices/system/cpu give the
 * clocks and the governor. readFreqMHz turns one cpufreq file into MHz for the core loop. Each row
 * is added only when its source gives a value, with itemOffset counting the rows added; the
 * core-count row is always added.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.os.Build;

import com.gartalix.systemrepair.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Page of processor details: /proc/cpuinfo names, ABIs, core count and each core's clocks from
 * /sys/devices/system/cpu.
 */
public class InfoPage_CPU extends InfoPage {
	Activity activity;

	public InfoPage_CPU(ArrayList<ListItem> pageList, Activity activity) {
		super(pageList);
		this.activity = activity;
	}

	//-----------------------------------
	// readFreqMHz()
	//-----------------------------------

	private long readFreqMHz(String filePath) {
		// cpufreq files hold kHz; a missing or non-numeric file gives -1.
		String line = SysInfo.readFirstLineFromSystemFile_Str(filePath);
		// A missing or unreadable file gives null here, so -1 is returned without parsing.
		if (line == null)
			return -1;
		try {
			// trim drops stray spaces, and integer division truncates: 1804800 kHz gives 1804 MHz.
			return Long.parseLong(line.trim()) / 1000;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	//-----------------------------------
	// populatePage()
	//-----------------------------------

	public void populatePage() {

		int itemOffset = 0;

		// Processor and hardware names, first occurrence of each key. x86 names the processor
		// "model name"; "processor" in lower case is only the core index there.

		String processor = null;
		String hardware = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines without a colon, such as the blank lines between blocks, carry no key and
				// are skipped.
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String key = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				// Each name keeps the first value found; later lines with the same key are ignored
				// because the field is then no longer null.
				if (processor == null && (key.equals("Processor") || key.equals("model name")))
					processor = value;
				else if (hardware == null && key.equals("Hardware"))
					hardware = value;
			}
			reader.close();
		} catch (IOException e) {
			// No cpuinfo: both rows are left out.
		}

		if (processor != null && processor.length() > 0) {
			addListItem(activity.getString(R.string.cpu_page_processor), processor, 0, itemOffset);
			++itemOffset;
		}
		if (hardware != null && hardware.length() > 0) {
			addListItem(activity.getString(R.string.cpu_page_hardware), hardware, 0, itemOffset);
			++itemOffset;
		}

		// Supported ABIs; before API 21 only the two CPU_ABI fields exist.

		String[] abiList = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS : new String[] {Build.CPU_ABI, Build.CPU_ABI2});
		String abis = "";
		// Joins the non-empty ABIs with ", ": {"arm64-v8a", "", "armeabi-v7a"} gives "arm64-v8a,
		// armeabi-v7a".
		for (String abi : abiList) {
			if (abi == null || abi.length() == 0)
				continue;
			if (abis.length() > 0)
				abis += ", ";
			abis += abi;
		}
		if (abis.length() > 0) {
			addListItem(activity.getString(R.string.cpu_page_abis), abis, 0, itemOffset);
			++itemOffset;
		}

		// Cores and their clocks.

		int cores = Runtime.getRuntime().availableProcessors();
		addListItem(activity.getString(R.string.cpu_page_cores), String.format("%d", cores), 0, itemOffset);
		++itemOffset;

		for (int core = 0; core < cores; ++core) {
			String freqPath = "/sys/devices/system/cpu/cpu" + core + "/cpufreq/";
			long curMHz = readFreqMHz(freqPath + "scaling_cur_freq");
			// A core whose scaling_cur_freq is missing or not a number gives -1 and adds no
			// current-clock row.
			if (curMHz > 0) {
				// The core number is put into the label through String.format, which reads the
				// resource string as a format pattern.
				addListItem(String.format(activity.getString(R.string.cpu_page_core_n_clock), core),
						String.format("%d %s", curMHz, activity.getString(R.string.unit_mhz)), 0, itemOffset);
				++itemOffset;
			}
			long minMHz = readFreqMHz(freqPath + "cpuinfo_min_freq");
			long maxMHz = readFreqMHz(freqPath + "cpuinfo_max_freq");
			// The range row needs both ends readable and positive; either one missing drops the
			// row.
			if (minMHz > 0 && maxMHz > 0) {
				addListItem(String.format(activity.getString(R.string.cpu_page_core_n_clock_range), core),
						String.format("%d - %d %s", minMHz, maxMHz, activity.getString(R.string.unit_mhz)), 0, itemOffset);
				++itemOffset;
			}
		}

		// Scaling governor.

		String governor = SysInfo.readFirstLineFromSystemFile_Str("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
		if (governor != null && governor.length() > 0) {
			addListItem(activity.getString(R.string.cpu_page_scaling_governor), governor, 0, itemOffset);
			++itemOffset;
		}
	}
}
