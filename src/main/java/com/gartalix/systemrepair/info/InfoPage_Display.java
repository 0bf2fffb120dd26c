package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.gartalix.systemrepair.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Page listing display, secondary-screen, GPU and OpenGL ES details; the IDs 2015, 2045 and 2047
 * given to addListItem are the ones refreshPage looks up, so they must stay in step.
 */
public class InfoPage_Display extends InfoPage {
  Activity activity;

  public InfoPage_Display(ArrayList<ListItem> listItems_in, Activity activity_in) {
    super(listItems_in);
    this.activity = activity_in;
  }

  //Get string representing the current GPU clock.
  private String getCurrentGPUClock_Str() {
    // Empty when the reported clock is not positive, which leaves the row out.
    String currentGPUClock_Str = "";

    if (SysInfo.getCurrentGPUClock_MHz() > 0) {
      currentGPUClock_Str = String.format("%d %s", SysInfo.getCurrentGPUClock_MHz(), activity.getString(R.string.unit_mhz));
    }

    return currentGPUClock_Str;
  }

  private String getGPUClockRange_Str() {
    String gpuClockRange_Str = "";

    // A non-null range is read as [min, max], so the array must hold at least two values.
    if (SysInfo.getGPUClockRange_MHz() != null) {
      gpuClockRange_Str = String.format("%d - %d %s", SysInfo.getGPUClockRange_MHz()[0],
                                                      SysInfo.getGPUClockRange_MHz()[1], activity.getString(R.string.unit_mhz));
    }

    return gpuClockRange_Str;
  }

  //Update only dynamically refreshed page items (called at dynamic refresh only).
  public boolean refreshPage() {
    // Returns true if any live value changed; items not on the page are skipped. Each string must
    // be formatted exactly as in populatePage, or equals() reports a change on every refresh.
    boolean valueChanged = false;

    ListItem pItem = null;
    String currentGPUClock_Str = null;
    String gpuUtilization_Str = null;
    String gpuVoltage_Str = null;

    pItem = pFindItem(2015);
    if (pItem != null) {
      currentGPUClock_Str = getCurrentGPUClock_Str();
      if (!pItem.value.equals(currentGPUClock_Str)) {
        pItem.value = currentGPUClock_Str;
        valueChanged = true;
      }
    }

    pItem = pFindItem(2045);
    if (pItem != null) {
      gpuUtilization_Str = ((SysInfo.getGPUUtilization() >= 0) ? String.format("%d %%", SysInfo.getGPUUtilization()) : "");
      if (!pItem.value.equals(gpuUtilization_Str)) {
        pItem.value = gpuUtilization_Str;
        valueChanged = true;
      }
    }

    pItem = pFindItem(2047);
    if (pItem != null) {
      gpuVoltage_Str = ((SysInfo.getGPUVolt() > 0) ? String.format("%d mV", SysInfo.getGPUVolt()) : "");
      if (!pItem.value.equals(gpuVoltage_Str)) {
        pItem.value = gpuVoltage_Str;
        valueChanged = true;
      }
    }

    return valueChanged;
  }

  /**
   * Rows are added in display order and rowCount is bumped after every added row, so a skipped
   * item leaves no gap.
   */
  public void populatePage() {
    int rowCount = 0;  //Counts rows.
    String valueStr = null;  //General string for values to be displayed.
    SysInfoSingleTon sysInfo_ST = SysInfoSingleTon.getInstance();

    WindowManager wm = activity.getWindowManager();
    Display display = (wm == null ? null : wm.getDefaultDisplay());
    Resources activityResources = activity.getResources();
    DisplayMetrics displayMetrics = (activityResources == null ? null : activityResources.getDisplayMetrics());
    Configuration configuration = (activityResources == null ? null : activityResources.getConfiguration());

    //Info page for display manager
    if ((display != null) && (displayMetrics != null)) {
      //**************** Resolution-specific operations ****************
      float dpiX = displayMetrics.xdpi;
      float dpiY = displayMetrics.ydpi;

      int resX = 0;
      int resY = 0;

      // getRealSize includes system bars; the DisplayMetrics fallback may not, which gives a
      // smaller resolution.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        Point pSize = new Point();

        display.getRealSize(pSize);
        resX = pSize.x;
        resY = pSize.y;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        // getRawWidth/getRawHeight are not public API at these levels, so they are called by
        // reflection and any failure falls back to DisplayMetrics.
        try {
          resX = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
          resY = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (Exception e) {
          resX = displayMetrics.widthPixels;
          resY = displayMetrics.heightPixels;
        }
      } else {
        resX = displayMetrics.widthPixels;
        resY = displayMetrics.heightPixels;
      }

      //Use display resolution workarounds for some devices.
      int[] pWorkaroundVals = SysInfo.screenResolutionWorkarounds(resX, resY);
      // A workaround is used only as a pair of two positive values; anything else keeps the
      // measured resolution.
      if (pWorkaroundVals != null && pWorkaroundVals.length == 2 && pWorkaroundVals[0] > 0 && pWorkaroundVals[1] > 0) {
        resX = pWorkaroundVals[0];
        resY = pWorkaroundVals[1];
      }

      valueStr = String.format("%d %s %d", resX, activity.getString(R.string.resolution_x_separator), resY);
      addListItem(activity.getString(R.string.display_page_screen_resolution), valueStr, 0, rowCount);
      rowCount++;

      //**************** LCD panel-specific operations ****************
      //Display panel info: type and ID
      if (sysInfo_ST.DB_LCD_Diagonal < 0) {
        // The return value is unused; the call stays ahead of the DB_LCD_* reads below.
        SysInfo.getDeviceModel();
      }

      valueStr = SysInfo.decodeLCDType(sysInfo_ST.DB_LCD_Type);
      if ((valueStr != null) && (valueStr.length() > 0)) {
        addListItem(activity.getString(R.string.battery_page_technology), valueStr, 0, rowCount);
        rowCount++;
      }

      valueStr = SysInfo.getLCDPanelID();
      if ((valueStr != null) && (valueStr.length() > 0)) {
        addListItem(activity.getString(R.string.display_page_panel_id), valueStr, 0, rowCount);
        rowCount++;
      }

      //Filter reported DPI values.
      int intDpiX = Math.round(dpiX);
      int intDpiY = Math.round(dpiY);
      // Reported DPI below 100 or equal to one of these values is dropped (set to 0). The size and
      // density rows then appear only if the database or an override supplies DPI.
      if ((intDpiX < 100) || (intDpiY < 100) || (intDpiX == 159) || (intDpiY == 159) || (intDpiX == 160) || (intDpiY == 160) || (intDpiX == 240) ||
          (intDpiY == 240) || (intDpiX == 320) || (intDpiY == 320) || (intDpiX == 480) || (intDpiY == 480) || (intDpiX == 640) || (intDpiY == 640)) {
        dpiX = 0;
        dpiY = 0;
      }

      // The database DPI is used only when its stored pixel count equals resX * resY exactly.
      int sanityCheck = resX * resY;
      //Check if sufficient DB info for a possible match (check resolution first).
      if ((resX > 0) && (resY > 0) && (sysInfo_ST.DB_LCD_Res > 0) && (sysInfo_ST.DB_LCD_Diagonal > 0) &&
          (sanityCheck == sysInfo_ST.DB_LCD_Res)) {
        // Diagonal pixels over diagonal inches, e.g. 1080x1920 on 5.0 in: sqrt(4852800) = 2202.9,
        // / 5.0 = 440.6 dpi.
        float dbDpi = (float) (Math.sqrt((resX * resX) + (resY * resY)) / sysInfo_ST.DB_LCD_Diagonal);
        if (dbDpi > 1) {  //Something is extremely wrong if this is <= 1.
          dpiX = dbDpi;
          dpiY = dbDpi;
        }
      }

      //Use display DPI overrides for some devices.
      float[] pDpiOverrideVals = SysInfo.screenDpiWorkarounds(dpiX,dpiY);
      // Overrides are applied last and win over both reported and database DPI, but only as two
      // positive values.
      if ((pDpiOverrideVals != null) && (pDpiOverrideVals.length == 2) && (pDpiOverrideVals[0] > 0) && (pDpiOverrideVals[1] > 0)) {
        dpiX = pDpiOverrideVals[0];
        dpiY = pDpiOverrideVals[1];
      }

      //**************** General diagonal size and pixel density calculations ****************
      //Only use dpiX and dpiY for screen size and pixel density calculations.
      if ((resX > 0) && (resY > 0) && (dpiX > 1) && (dpiY > 1)) {
        // Pixels / DPI gives inches, times 25.4 gives mm, e.g. 1080 / 440.6 * 25.4 = 62.3 mm and
        // 1920 / 440.6 * 25.4 = 110.7 mm, diagonal 5.0 in.
        float screenWidthMM = ((float) resX / dpiX) * 25.4f;
        float screenHeightMM = ((float) resY / dpiY) * 25.4f;
        float physicalSizeInches = (float) Math.sqrt((screenWidthMM * screenWidthMM) + (screenHeightMM * screenHeightMM)) / 25.4f;

        String buildModel_UC = SysInfo.build_Model_UC();
        boolean roundWatch = sysInfo_ST.isRoundWatch || buildModel_UC.equals("G WATCH R") || buildModel_UC.equals("G WATCH URBANE") ||
                             buildModel_UC.equals("MOTO 360");

        //Screen size: string with size in mm
        //Screen size: display something only if both dimensions are > 0
        if (!(screenWidthMM <= 0) && !(screenHeightMM <= 0)) {
          // Round watches report one diameter, taken from the width only.
          if (roundWatch) {
            //Display circle diameter instead of width and height for round watches.
            valueStr = String.format("%d %s %s", Math.round(screenWidthMM), activity.getString(R.string.unit_mm), activity.getString(R.string.display_page_circle));
          } else {
            valueStr = String.format("%d %s %s %d %s", Math.round(screenWidthMM), activity.getString(R.string.unit_mm), activity.getString(R.string.resolution_x_separator), Math.round(screenHeightMM), activity.getString(R.string.unit_mm));
          }
          addListItem(activity.getString(R.string.display_page_screen_size), valueStr, 0, rowCount);
          rowCount++;
        }
        //endif for screen size string display

        //Screen diagonal: string with size in inches
        if (physicalSizeInches > 0) {
          //Display 1 decimal point if the second one is zero, otherwise 2.
          int intInches = Math.round((roundWatch ? screenWidthMM / 25.4f : physicalSizeInches) * 100.0f);
          // Hundredths ending in 0 use one decimal, e.g. 500 -> "5.0", 550 -> "5.5", 546 ->
          // "5.46".
          String inchesFormat = "%.1f %s";
          if (intInches % 10 != 0) {
            inchesFormat = "%.2f %s";
          }

          valueStr = String.format(inchesFormat, (((float) intInches) / 100.0f), activity.getString(R.string.unit_inches));
          addListItem(activity.getString(R.string.display_page_screen_diagonal), valueStr, 0, rowCount);

          rowCount++;

          //Pixel density: string
          int pixelDensity = Math.round((float) Math.sqrt((resX * resX) + (resY * resY)) / physicalSizeInches);
          // Uses the same diagonal pixels as above, e.g. 2202.9 / 5.0 in = 441 dpi.
          valueStr = String.format("%d %s", pixelDensity, activity.getString(R.string.unit_dpi));

          //For density bucket only:
          String densityBucketStr = "";
          switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
              densityBucketStr = "ldpi";
              break;
            case DisplayMetrics.DENSITY_MEDIUM:
              densityBucketStr = "mdpi";
              break;
            case DisplayMetrics.DENSITY_TV:
              densityBucketStr = "tvdpi";
              break;
            case DisplayMetrics.DENSITY_HIGH:
              densityBucketStr = "hdpi";
              break;
            case DisplayMetrics.DENSITY_XHIGH:
              densityBucketStr = "xhdpi";
              break;
            case DisplayMetrics.DENSITY_XXHIGH:
              densityBucketStr = "xxhdpi";
              break;
            case DisplayMetrics.DENSITY_XXXHIGH:
              densityBucketStr = "xxxhdpi";
              break;
          }
          // Only the bucket constants listed get a suffix; other densityDpi values get none.
          if (densityBucketStr.length() > 0) {
            valueStr += " (" + densityBucketStr + ")";
          }

          addListItem(activity.getString(R.string.display_page_pixel_density), valueStr, 0, rowCount);
          rowCount++;
        }
        //endif for screen diagonal display and pixel density calculation
      }
      //endif for check for resolution and DPI values sufficient for diagonal and density calculation

      //Display the reported pixel density only.
      if (displayMetrics.xdpi > 1 && displayMetrics.ydpi > 1) {
        // Shown from the raw metrics whatever filtering or overrides did above.
        valueStr = String.format("%d / %d %s", Math.round(displayMetrics.xdpi), Math.round(displayMetrics.ydpi),
                                                        activity.getString(R.string.unit_dpi));
        addListItem("xdpi / ydpi", valueStr, 0, rowCount);

        rowCount++;
      }
    }
    //endif for check and display info for display manager

    //**************** Info for secondary display ****************
    SysInfo.ScreenInfo screen2 = SysInfo.get2ndScreenInfo();
    if (screen2 != null) {
      //Resolution
      if ((screen2.resX > 0) && (screen2.resY > 0)) {
        valueStr = String.format("%d %s %d", screen2.resX, activity.getString(R.string.resolution_x_separator), screen2.resY);
        addListItem(activity.getString(R.string.display_page_2nd_screen_resolution), valueStr, 0, rowCount);

        rowCount++;
      }

      //Screen size: string with size in mm
      if ((screen2.sizeX > 0) && (screen2.sizeY > 0)) {
        valueStr = String.format("%d %s %s %d %s", screen2.sizeX, activity.getString(R.string.unit_mm), activity.getString(R.string.resolution_x_separator), screen2.sizeY,
                                                   activity.getString(R.string.unit_mm));
        addListItem(activity.getString(R.string.display_page_2nd_screen_size), valueStr, 0, rowCount);

        rowCount++;
      }

      //Screen diagonal: string with size in inches
      if (screen2.diagSize > 0) {
        //Display 1 decimal point if the second one is zero, otherwise 2.
        String inchesFormat = "%.1f %s";
        // Same one-or-two-decimal rule as the main screen diagonal.
        if (Math.round(screen2.diagSize * 100.0f) % 10 != 0) {
          inchesFormat = "%.2f %s";
        }
        valueStr = String.format(inchesFormat, (((float) Math.round(screen2.diagSize * 100.0f)) / 100.0f), activity.getString(R.string.unit_inches));
        addListItem(activity.getString(R.string.display_page_2nd_screen_diagonal), valueStr, 0, rowCount);

        rowCount++;
      }

      //Pixel density: string
      if (screen2.dpi > 0) {
        valueStr = String.format("%d %s", screen2.dpi, activity.getString(R.string.unit_dpi));
        addListItem(activity.getString(R.string.display_page_2nd_pixel_density), valueStr, 0, rowCount);

        rowCount++;
      }
    }
    //endif for check for non-default display info

    //**************** GPU details ****************
    //OpenGL ES/GPU info: GPU vendor
    if ((sysInfo_ST.OGLES_Vendor != null) && sysInfo_ST.OGLES_Vendor.length() > 0) {
      addListItem(activity.getString(R.string.display_page_gpu_vendor), sysInfo_ST.OGLES_Vendor, 0, rowCount);

      rowCount++;
    }

    //GPU info: GPU renderer
    valueStr = SysInfo.getGPURenderer();
    if ((valueStr != null) && (valueStr.length() > 0)) {
      addListItem(activity.getString(R.string.display_page_gpu_renderer), valueStr, 0, rowCount);

      rowCount++;
    }

    //Corrected GPU model.
    valueStr = SysInfo.getGPUModel_New();
    if ((valueStr != null) && (valueStr.length() > 0)) {
      addListItem(activity.getString(R.string.display_page_gpu_model), valueStr, 0, rowCount);

      rowCount++;
    }

    valueStr = SysInfo.getGPUArchitecture_New();
    if ((valueStr != null) && (valueStr.length() > 0)) {
      addListItem(activity.getString(R.string.display_page_gpu_architecture), valueStr, 0, rowCount);

      rowCount++;
    }

    if (SysInfo.getAdrenoALUCount() > 0) {
      addListItem(activity.getString(R.string.display_page_gpu_alus), String.format("%d", SysInfo.getAdrenoALUCount()), 0, rowCount);

      rowCount++;
    }

    if (SysInfo.getMaliGPUCoreCount() > 0) {
      addListItem(activity.getString(R.string.display_page_gpu_cores), String.format("%d", SysInfo.getMaliGPUCoreCount()), 0, rowCount);

      rowCount++;
    }

    if (SysInfo.getTegraCUDACoreCount() > 0) {
      addListItem(activity.getString(R.string.display_page_cuda_cores), String.format("%d", SysInfo.getTegraCUDACoreCount()), 0, rowCount);

      rowCount++;
    }

    if (SysInfo.getTegraTMUCount() > 0) {
      addListItem(activity.getString(R.string.display_page_gpu_tmus), String.format("%d", SysInfo.getTegraTMUCount()), 0, rowCount);

      rowCount++;
    }

    if (SysInfo.getTegraROPCount() > 0) {
      addListItem(activity.getString(R.string.display_page_gpu_rops), String.format("%d", SysInfo.getTegraROPCount()), 0, rowCount);

      rowCount++;
    }

    String gpuClockRangeStr = getGPUClockRange_Str();
    String currentGPUClockStr = getCurrentGPUClock_Str();

    //Current GPU clock rate item.
    if (currentGPUClockStr.length() > 0) {
      // 2015 is the ID refreshPage finds to update the clock.
      addListItem(activity.getString(R.string.display_page_current_gpu_clock), currentGPUClockStr, 2015, rowCount);
      rowCount++;
    }

    //GPU clock range: report if available.
    if (gpuClockRangeStr.length() > 0) {
      addListItem(activity.getString(R.string.display_page_gpu_clock_range), gpuClockRangeStr, 0, rowCount);

      rowCount++;
    }

    //GPU utilization.
    if (SysInfo.getGPUUtilization() >= 0) {
      // The ID 2045 and the "%d %%" format must match refreshPage.
      addListItem(activity.getString(R.string.display_page_gpu_utilization), String.format("%d %%", SysInfo.getGPUUtilization()), 2045, rowCount);

      rowCount++;
    }

    //GPU voltage.
    if (SysInfo.getGPUVolt() > 0) {
      // The ID 2047 and the "%d mV" format must match refreshPage.
      addListItem(activity.getString(R.string.display_page_gpu_voltage), String.format("%d mV", SysInfo.getGPUVolt()), 2047, rowCount);

      rowCount++;
    }

    //GPU scaling governor.
    valueStr = SysInfo.getGPUScalingGovernor();
    if ((valueStr != null) && (valueStr.length() > 0)) {
      addListItem(activity.getString(R.string.cpu_page_scaling_governor), valueStr, 0, rowCount);

      rowCount++;
    }

    //**************** Display settings for main display ****************
    //Screen refresh rate: string
    if ((display != null) && (Math.round(display.getRefreshRate()) > 1)) {
      valueStr = String.format("%d %s", Math.round(display.getRefreshRate()), activity.getString(R.string.unit_hz));
      addListItem(activity.getString(R.string.display_page_refresh_rate), valueStr, 0, rowCount);

      rowCount++;
    }

    //Default orientation: string representation
    if (display != null && configuration != null) {
      // getRotation is used from API 8; older levels use getOrientation.
      int rotation = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? display.getRotation() : display.getOrientation());
      valueStr = activity.getString(R.string.display_page_orientation_portrait);
      if (configuration.orientation == Configuration.ORIENTATION_UNDEFINED) {
        valueStr = activity.getString(R.string.display_page_orientation_undefined);
      } else if ((((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) ||
                 (((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) && (configuration.orientation == Configuration.ORIENTATION_PORTRAIT))) {
        valueStr = activity.getString(R.string.display_page_orientation_landscape);
      }
      addListItem(activity.getString(R.string.display_page_default_orientation), valueStr, 0, rowCount);

      rowCount++;
    }

    //**************** OpenGL ES version and extensions ****************
    int oglesVersion = SysInfo.getOpenGLESVersion(activity);
    // The version code holds major in the upper 16 bits and minor in the lower 16, so 65536 is
    // 1.0.
    if (oglesVersion >= 65536) { //Exclude values for OpenGL ES < 1.0
      //Workaround for version codes: correct 3.0 to 3.1 and 3.1 to 3.2 from the reported version string
      if ((oglesVersion == 196608) && (sysInfo_ST.OGLES_Version != null) && sysInfo_ST.OGLES_Version.trim().toUpperCase(Locale.ENGLISH).startsWith("OPENGL ES 3.1 BUILD")) {  //0x00030000
        oglesVersion = 196609;  //0x00030001
      }
      if ((oglesVersion == 196609) && (sysInfo_ST.OGLES_Version != null) && sysInfo_ST.OGLES_Version.trim().toUpperCase(Locale.ENGLISH).startsWith("OPENGL ES 3.2 NVIDIA")) {  //0x00030001
        oglesVersion = 196610;  //0x00030002
      }
      // E.g. 196609 >> 16 = 3 and 196609 & 0xFFFF = 1, giving "3.1".
      valueStr = String.format("%d.%d", oglesVersion >> 16, oglesVersion & 0x0000FFFF);
      addListItem(activity.getString(R.string.display_page_opengl_es_version), valueStr, 0, rowCount);
      rowCount++;
    }

    //OpenGL ES version string and extensions (usually a long string)
    if ((sysInfo_ST.OGLES_Version != null) && (sysInfo_ST.OGLES_Version.length() > 0)) {
      addListItem(activity.getString(R.string.display_page_gpu_version), sysInfo_ST.OGLES_Version, 0, rowCount);
      rowCount++;
    }

    if ((sysInfo_ST.OGLES_Extensions != null) && (sysInfo_ST.OGLES_Extensions.length() > 0)) {
      valueStr = sysInfo_ST.OGLES_Extensions.replace(" ", "\n");  //Display each extension on a separate line.

      //Omit the part after the last line break.
      int lastLineIndex = valueStr.lastIndexOf("\n");
      // E.g. "A B " becomes "A\nB\n" and then "A\nB". With no break, or only one at index 0, the
      // string is kept.
      if (lastLineIndex > 0) {
        valueStr = valueStr.substring(0, lastLineIndex);
      }

      // Last row; rowCount is not bumped, so any row added after this must bump it first.
      addListItem(activity.getString(R.string.display_page_opengl_es_extensions) + ":", valueStr, 2003, rowCount);
    }
  }

  //Format and generates report text - may need to overwrite for custom report.
  @Override
  public String reportPage(boolean forCheckboxReport) {
    // The report is built from the items that populatePage adds.
    populatePage();  //Need to repopulate the page first for this to work.
    return super.reportPage(forCheckboxReport);
  }
}
