/*
 * File helpers that pick a free file name by adding an index and split names at the last dot. They
 * also write and read small text files, including appid.txt in the app's internal files directory.
 * writeFile ends each write with CRLF, so readAppId returns the stored lines together with their
 * line breaks. Failures are logged rather than thrown, so callers see them only as empty results
 * or files that were not created.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * The conflicting file's parent directory is passed as the folder argument, so the new file is
     * created beside it.
     */
    public static File createUniqueFile(File confilctFile) {
        String[] nameParts = getNameParts(confilctFile);
        // The absolute path guarantees a parent even for a relative name. With a.txt present this
        // yields a(1).txt beside it, or a(2).txt if that name is taken too.
        return createIndexedFile(confilctFile.getAbsoluteFile().getParentFile(), nameParts[0], nameParts[1]);
    }

    public static File createIndexedFile(File folder, String fileName, String extension) {
        // mkdir creates only the last directory, so the folder's own parent must already exist.
        if (!folder.exists() && folder.mkdir()) {
            Log.v(TAG, "Created directory " + folder.getAbsolutePath());
        }

        File file = new File(folder, fileName + extension);

        int index = 1;
        // Tries name, name(1), name(2) and so on until one is free. E.g. with photo.jpg and
        // photo(1).jpg present, the loop ends at photo(2).jpg.
        while (file.exists() && index < Integer.MAX_VALUE) {
            file = new File(folder, fileName + "(" + index + ")" + extension);
            ++index;
        }

        // The chosen name is created empty so that a later call sees it as taken. A failed
        // creation is only logged, and the File is returned anyway.
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static String[] getNameParts(File confilct) {
        String fileName = confilct.getName();
        return splitExtension(fileName);
    }

    public static String[] splitExtension(String filePath) {
        String fileName;
        String exntesion;
        // Splits at the last dot and keeps the dot with the extension. archive.tar.gz gives
        // archive.tar and .gz, README gives README and an empty extension, and .profile gives an
        // empty name with .profile as the extension.
        int lastDotIndex = filePath.lastIndexOf(".");
        if (lastDotIndex != -1) {
            fileName = filePath.substring(0, lastDotIndex);
            exntesion = filePath.substring(lastDotIndex, filePath.length());
        } else {
            fileName = filePath;
            exntesion = "";
        }

        return new String[]{fileName, exntesion};
    }


    /**
     * 将数据写入appid.txt
     *
     * @param context
     */
    public static void saveAppId(Context context, String data, boolean append) {
        // Writes to appid.txt in the internal files directory, the same file readAppId reads.
        writeFile(data, context.getFilesDir().getAbsolutePath(), "appid.txt", append);
    }

    public static void writeFile(String data, String filePath, String fileName, boolean append) {
        //data是你所要写的数据，filePath是文件目录，fileName是文件名；append为true时追加到文件末尾，false时覆盖原文件。
        String strFilePath;
        File file = createFile(filePath, fileName);
        strFilePath = file.getAbsolutePath();
        // Each call writes data followed by CRLF, so repeated appends leave one line per call.
        data += "\r\n";
        RandomAccessFile raf = null;
        FileOutputStream out = null;
        try {
            File f = new File(strFilePath);
            if (!f.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                // mkdirs creates any missing nested folders, which createDirectory's single mkdir
                // does not.
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            // Overwrite mode truncates through FileOutputStream. Append mode seeks to the current
            // length and writes with a RandomAccessFile opened in rwd mode, which writes content
            // through to storage synchronously. Both modes encode with the platform default
            // charset.
            if (!append) {
                out = new FileOutputStream(f);
                out.write(data.getBytes());
                out.flush();
            } else {
                raf = new RandomAccessFile(f, "rwd");
                raf.seek(f.length());
                raf.write(data.getBytes());
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown. Whichever branch ran, its stream is closed in
            // finally.
            Log.e("TestFile", "Error on write File:" + e);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the File even when createNewFile fails, since the exception is only printed.
     */
    public static File createFile(String path, String fileName) {
        createDirectory(path);

        File file = null;
        try {
            file = new File(path, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return file;
    }

    /**
     * Creates just the last path segment. A missing parent leaves the directory uncreated, and no
     * error is reported.
     */
    public static void createDirectory(String directoryName) {
        try {
            File dir = new File(directoryName);
            if (!dir.exists()) {
                dir.mkdir();
            }
        } catch (Exception ex) {
            Log.i("error:", ex + "");
        }
    }

    /**
     * Returns an empty string when appid.txt does not exist or cannot be read. Otherwise it
     * returns the whole content, including the CRLF written after each saved value.
     */
    public static String readAppId(Context context) {
        StringBuilder sb = new StringBuilder("");
        FileInputStream fin = null;
        try {
            File filepath = new File(context.getFilesDir(), "appid.txt");
            if (!filepath.exists()) {
                return sb.toString();
            }

            fin = new FileInputStream(filepath);
            // Reads 1024-byte chunks until read returns -1 at end of file, decoding each chunk
            // with the default charset.
            byte[] buffer = new byte[1024];
            int len = fin.read(buffer);

            //读取文件内容
            while (len > 0) {
                sb.append((new String(buffer, 0, len)));

                //继续将数据放到buffer中
                len = fin.read(buffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    //判断设备是否有光线传感器
    public static String hasLightSensor(Context context) {
        // Returns "y" when the system reports a default light sensor and "n" otherwise.
        SensorManager manager = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        if (manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            return "n";
        } else {
            return "y";
        }
    }





    /**
     * 通过流读取文件内容
     *
     * @param context
     * @param strFilePath
     * @return
     */
    public static String readFile(Context context, String strFilePath) {
        // Performs the same chunked read as readAppId for an arbitrary path; a missing file gives
        // an empty string.
        StringBuilder sb = new StringBuilder("");
        FileInputStream fin = null;
        try {
            //获取FileInputStream对象
            File filepath = new File(strFilePath);
            if (!filepath.exists()) {
                return sb.toString();
            }

            fin = new FileInputStream(filepath);
            byte[] buffer = new byte[1024];
            int len = fin.read(buffer);

            //读取文件内容
            while (len > 0) {
                sb.append((new String(buffer, 0, len)));

                //继续将数据放到buffer中
                len = fin.read(buffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭资源
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
