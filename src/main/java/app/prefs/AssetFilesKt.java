/*
 * Copies one file from the app's assets to a location on disk, optionally keeping a file that is
 * already there. Both streams are closed through closeFinally, so an error from the copy is
 * rethrown rather than replaced by an error raised while closing.
 */
package app.prefs;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;

public final class AssetFilesKt {
   public static final void copyAsset(AssetManager assets, String assetFile, File targetFile, boolean overwriteExisting) throws IOException {
      // An existing target is left untouched unless overwriteExisting is true, in which case it is
      // deleted before the new stream opens.
      if(targetFile.exists()) {
         if(!overwriteExisting) {
            return;
         }

         targetFile.delete();
      }

      // The output stream opens before the asset does, so if the asset cannot be opened, an empty
      // target file is left behind.
      FileOutputStream outputStream = new FileOutputStream(targetFile);
      Throwable outputError = null;

      try {
         InputStream inputStream = assets.open(assetFile);
         Throwable inputError = null;

         try {
            ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
         } catch (Throwable e) {
            inputError = e;
            throw e;
         } finally {
            CloseableKt.closeFinally(inputStream, inputError);
         }
      } catch (Throwable e) {
         outputError = e;
         throw e;
      } finally {
         CloseableKt.closeFinally(outputStream, outputError);
      }
   }
}
