package com.briralix.analytics.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The utility class to operate File
 *
 */
public class FileUtil {

	/**
	 * Read the lines from <i>filename</i> as a {@code List<String>}.
	 * @param ctx Android Context.
	 * @param filename File what to read.
	 * @return A list of string includes all lines from the given file.
	 */
	public static List<String> readLine(final Context ctx, final String filename) {
        InputStreamReader reader = null;
        BufferedReader bReader = null;
        FileInputStream is = null;
        List<String> list = new ArrayList<String>();
        File file = new File(ctx.getFilesDir(), filename);
        if (file.exists() && file.isFile()) {
            try {
                is = new FileInputStream(file);
                reader = new InputStreamReader(is, "UTF-8");
                bReader = new BufferedReader(reader);
                String line = null;
                while ((line = bReader.readLine()) != null) {
                	list.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                	bReader.close();
                	reader.close();
                	is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
	}

	/**
	 * Remove a given file
	 * @param ctx Android Context.
	 * @param filename File to be removed.
	 */
	public static void removeFile(final Context ctx, final String filename) {
        // Paths resolve under the app's private files directory. A missing file is ignored.
        File file = new File(ctx.getFilesDir(), filename);
        if (file.exists() && file.isFile()) {
        	file.delete();
        }
	}

	/**
	 * Write a line into file {@code filename}
	 * @param ctx Android Context
	 * @param filename File to write
	 * @param line Content to be written
	 * @param append Write method: append to the end of file.
	 */
	public static void writeLine(final Context ctx, final String filename, final String line, final boolean append) {
        FileWriter writer = null;
        BufferedWriter bw = null;
        File file = new File(ctx.getFilesDir(), filename);
        try {
        	writer = new FileWriter(file, append);
        	bw = new BufferedWriter(writer);
        	bw.write(line + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
            	bw.close();
            	writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
}
