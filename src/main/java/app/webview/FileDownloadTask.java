/*
 * Runnable that saves a URL's payload to a file after a storage-permission check, then reports by
 * toast and passes the file to Gallery.scanFile. Both mode branches run the same steps. On API
 * levels above Lollipop it requests permissions when the checked one is missing, and it stops
 * silently if the BrowserActivity reports no storage permission. It then builds a random file name
 * when none was given, trims the URL, writes it with DataWriter, and may rename the file to the
 * type FileTypeDetector reports. The activity must be a BrowserActivity or the cast throws, and
 * the catch turns that into an error toast.
 */
package app.webview;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;

import app.browser.R;
import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import compat.PermissionHelper;
import app.media.Gallery;
import filetype.FileTypeDetector;

import storage.DataWriter;
import app.util.AppUtils;

public final class FileDownloadTask implements Runnable {
   public final int mode;
   public final Activity activity;
   /**
    * May be empty, and then run builds a random name; the generated name lives in a local, so the
    * field stays unchanged and a second run generates a new name.
    */
   public final String fileName;
   /**
    * run copies this to a local before trimming, so the field itself is never changed.
    */
   public final String url;

   public FileDownloadTask(Activity activity, String fileName, String url, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.fileName = fileName;
      this.url = url;
      emptyString();
   }

   public static String emptyString() {
      return "";
   }

   public static void noop(String first, String second) {}

   @Override
   public final void run() {
      emptyString();
      noop("", "");
      // Every decoded string is fetched before the mode switch, so both branches share the same
      // paths, messages and permission names.
      String filePathPrefix = StringDecoder.decode("");
      emptyString();
      noop("", "");
      String directoryPath = StringDecoder.decode("");
      emptyString();
      String outOfMemoryMessage = StringDecoder.decode("");
      emptyString();
      String namePrefix = StringDecoder.decode("");
      emptyString();
      noop("", "");
      String nameChars = StringDecoder.decode("");
      emptyString();
      emptyString();
      noop("", "");
      String url = this.url;
      emptyString();
      emptyString();
      noop("", "");
      String invalidNameMessage = StringDecoder.decode("");
      emptyString();
      String fileName = this.fileName;
      emptyString();
      String requestedPermission = StringDecoder.decode("");
      Activity activity = this.activity;
      emptyString();
      String checkedPermission = StringDecoder.decode("");
      emptyString();
      emptyString();
      noop("", "");
      String renamedSuffix = StringDecoder.decode("");
      switch (mode) {
         case 0: {
            save: {
               try {
                  // run does not wait for the request's outcome; it goes straight on to
                  // checkStoragePermission, and if that returns false nothing is saved and no
                  // toast is shown.
                  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                        && PermissionHelper.check(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                     PermissionHelper.request(activity,
                           new String[]{requestedPermission, checkedPermission});
                  }

                  if (((BrowserActivity) activity).checkStoragePermission()) {
                     if (fileName.equals("")) {
                        // no name given: build one from a random part and the MIME type's extension
                        String mimeType = url.substring(0, url.indexOf(""))
                              .substring(url.indexOf("") + 1);
                        String extension = MimeTypeMap.getSingleton()
                              .getExtensionFromMimeType(mimeType);
                        // A MIME type with no known extension gets the invalid-name toast and
                        // nothing is written.
                        if (extension == null) {
                           AppUtils.showToast(activity, invalidNameMessage);
                           break save;
                        }

                        StringBuilder nameBuilder = new StringBuilder();
                        Random random = new Random();
                        StringBuilder randomPart = new StringBuilder(4);

                        // Four characters from nextInt(36), so nameChars needs at least 36
                        // characters or charAt throws; that gives 36^4 = 1,679,616 possible random
                        // parts.
                        for (int i = 0; i < 4; i++) {
                           randomPart.append(nameChars.charAt(random.nextInt(36)));
                        }

                        // The generated name is namePrefix, then the four random characters, then
                        // the extension.
                        fileName = nameBuilder.append(new StringBuilder(namePrefix).append((Object) randomPart).toString())
                              .append("").append(extension).toString();
                     }

                     // A name that fails this contains test, given or generated, is refused with
                     // the invalid-name toast and nothing is written.
                     if (!fileName.contains("")) {
                        AppUtils.showToast(activity, invalidNameMessage);
                     } else {
                        if (url.contains("")) {
                           // OutOfMemoryError is an Error, not an Exception, so it needs its own
                           // catch here to show the out-of-memory toast instead of escaping run.
                           try {
                              url = url.substring(url.indexOf("") + 1);
                           } catch (OutOfMemoryError e) {
                              AppUtils.showToast(activity, outOfMemoryMessage);
                              break save;
                           }
                        }

                        File directory = new File(directoryPath);
                        // Missing directories, parents included, are created before writing; the
                        // boolean result is not checked.
                        if (!directory.exists()) {
                           directory.mkdirs();
                        }

                        // filePath is built from filePathPrefix, not directoryPath, so the two
                        // decoded values must name the same folder for the created directory to be
                        // the one written to.
                        String filePath = filePathPrefix + fileName;
                        DataWriter.write(url, filePath);
                        if (filePath.endsWith(renamedSuffix)) {
                           new FileTypeDetector(activity);
                           // The suffix is replaced by whatever detect returns for the written
                           // file, and the file is renamed; from here on filePath holds the new
                           // name for the toast and the scan.
                           String renamedPath = filePath.replace(renamedSuffix,
                                 "" + FileTypeDetector.detect(new File(filePath)));
                           new File(filePath).renameTo(new File(renamedPath));
                           filePath = renamedPath;
                        }

                        AppUtils.showToast(activity, String.format(
                              activity.getString(R.string.file_saved_fmt), filePath));
                        Gallery.scanFile(activity, new File(filePath));
                     }
                  }
               } catch (Exception e) {
                  emptyString();
                  // Any Exception, including a failed BrowserActivity cast or an out-of-range
                  // substring, ends in one decoded error toast; other Errors are not caught here.
                  AppUtils.showToast(activity, StringDecoder.decode(""));
               }
            }

            emptyString();
            return;
         }
         default: {
            // Same steps as mode 0, step for step; a change to one branch must be copied to the
            // other to keep both modes alike.
            save: {
               try {
                  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                        && PermissionHelper.check(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                     PermissionHelper.request(activity,
                           new String[]{requestedPermission, checkedPermission});
                  }

                  // As in mode 0, a false result ends run with no toast and no file.
                  if (((BrowserActivity) activity).checkStoragePermission()) {
                     if (fileName.equals("")) {
                        // no name given: build one from a random part and the MIME type's extension
                        String mimeType = url.substring(0, url.indexOf(""))
                              .substring(url.indexOf("") + 1);
                        String extension = MimeTypeMap.getSingleton()
                              .getExtensionFromMimeType(mimeType);
                        if (extension == null) {
                           AppUtils.showToast(activity, invalidNameMessage);
                           break save;
                        }

                        StringBuilder nameBuilder = new StringBuilder();
                        Random random = new Random();
                        StringBuilder randomPart = new StringBuilder(4);

                        for (int i = 0; i < 4; i++) {
                           randomPart.append(nameChars.charAt(random.nextInt(36)));
                        }

                        fileName = nameBuilder.append(new StringBuilder(namePrefix).append((Object) randomPart).toString())
                              .append("").append(extension).toString();
                     }

                     if (!fileName.contains("")) {
                        AppUtils.showToast(activity, invalidNameMessage);
                     } else {
                        if (url.contains("")) {
                           try {
                              // Only OutOfMemoryError is caught here; any other failure of this
                              // substring reaches the outer catch.
                              url = url.substring(url.indexOf("") + 1);
                           } catch (OutOfMemoryError e) {
                              AppUtils.showToast(activity, outOfMemoryMessage);
                              break save;
                           }
                        }

                        File directory = new File(directoryPath);
                        if (!directory.exists()) {
                           directory.mkdirs();
                        }

                        String filePath = filePathPrefix + fileName;
                        // The payload is written under the final name before any rename, so
                        // FileTypeDetector inspects the written file.
                        DataWriter.write(url, filePath);
                        if (filePath.endsWith(renamedSuffix)) {
                           new FileTypeDetector(activity);
                           String renamedPath = filePath.replace(renamedSuffix,
                                 "" + FileTypeDetector.detect(new File(filePath)));
                           new File(filePath).renameTo(new File(renamedPath));
                           filePath = renamedPath;
                        }

                        AppUtils.showToast(activity, String.format(
                              activity.getString(R.string.file_saved_fmt), filePath));
                        Gallery.scanFile(activity, new File(filePath));
                     }
                  }
               } catch (Exception e) {
                  emptyString();
                  noop("", "");
                  AppUtils.showToast(activity, StringDecoder.decode(""));
               }
            }

            emptyString();
            return;
         }
      }
   }
}
