package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text files from the application's assets.
 */
public final class AssetReader
{
    /**
     * Returns the whole text of the named asset, read as UTF-8, or null when it can't be read.
     */
    public static String readAsset(Context context, String name)
    {
        try (InputStream inputStream = context.getAssets().open(name))
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read may fill less than the buffer; only count bytes are copied, until -1 marks the
            // end.
            while ((count = inputStream.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, count);
            }
            // Decoding once at the end keeps a UTF-8 character whole when it is split across
            // reads.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            // A missing asset and a failed read both give null.
            return null;
        }
    }
}
