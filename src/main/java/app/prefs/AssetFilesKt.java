package app.prefs;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetFilesKt {
   /**
    * Copies an asset into targetFile. An existing file is left untouched unless overwriteExisting
    * is true, in which case it is deleted first.
    */
   public static final void copyAsset(AssetManager assets, String assetFile, File targetFile, boolean overwriteExisting) throws IOException {
      if(targetFile.exists()) {
         if(!overwriteExisting) {
            return;
         }

         targetFile.delete();
      }

      FileOutputStream outputStream = new FileOutputStream(targetFile);
      Throwable outputError = null;

      try {
         InputStream inputStream = assets.open(assetFile);
         Throwable inputError = null;

         try {
            n7.a_2.b(inputStream, outputStream, 0, 2, null);
         } catch (Throwable e) {
            // The failure is recorded before rethrowing so the finally block gets it together with
            // the stream.
            inputError = e;
            throw e;
         } finally {
            n7.b_2.a(inputStream, inputError);
         }
      } catch (Throwable e) {
         outputError = e;
         throw e;
      } finally {
         n7.b_2.a(outputStream, outputError);
      }
   }
}
