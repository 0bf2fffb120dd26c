/*
 * Lists every media codec the device reports as one row each. The codec name is the field. The
 * value is the encoder or decoder label and a colon, followed by each supported MIME type on its
 * own line.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.gartalix.systemrepair.R;

import java.util.ArrayList;

/**
 * Page of every media codec: its name, then encoder or decoder and the MIME types it handles.
 */
public class InfoPage_Codecs extends InfoPage {
	Activity activity;

	public InfoPage_Codecs(ArrayList<ListItem> pageList, Activity activity) {
		super(pageList);
		this.activity = activity;
	}

	//-----------------------------------
	// populatePage()
	//-----------------------------------

	public void populatePage() {

		int itemOffset = 0;

		// The indexed calls work on every API level from 16.
		for (int index = 0; index < MediaCodecList.getCodecCount(); ++index) {
			// Codecs are read by index from 0 up to getCodecCount(), in the order the platform
			// lists them.
			MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(index);
			String valueStr = activity.getString(codec.isEncoder() ? R.string.codecs_page_encoder : R.string.codecs_page_decoder) + ":";
			// A decoder with two types gives a value such as the decoder label, ":", "\nvideo/avc"
			// and "\nvideo/hevc".
			for (String type : codec.getSupportedTypes())
				valueStr += "\n" + type;
			// All rows get id 0. The value holds line breaks, so a report line for a codec spans
			// several text lines.
			addListItem(codec.getName(), valueStr, 0, itemOffset);
			++itemOffset;
		}
	}
}
