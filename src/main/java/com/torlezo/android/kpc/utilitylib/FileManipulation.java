/*
 * Static file helpers built on java.io and Android's Context, with no state of their own. Methods
 * that take a Context and a folder name resolve it through getApplicationPrivateDir, which calls
 * Context.getDir, so those files live in the app's private storage; the rest take plain paths or
 * File objects. Most failures are logged and returned as "", null or false instead of exceptions.
 * The UTF8 save methods prepend a BOM via StringManipulation.addUTF8BOM, and the line-based UTF8
 * load methods pass the first line through removeUTF8BOM, so files written by one are read back by
 * the other. The stream-reading load methods leave the stream open for the caller.
 */
package com.torlezo.android.kpc.utilitylib;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FileManipulation {

    private static final String TAG = FileManipulation.class.getSimpleName();

    private FileManipulation() {
    }


    /**
     * Decodes the stream as UTF-8 one char per read through the buffered reader and stops when
     * read returns -1. The stream is not closed, no BOM is removed, and any failure throws away
     * what was read and returns "".
     */
    public static String loadUTF8FileFromInputStream(InputStream inputStream) {
        StringBuffer data = new StringBuffer();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
            char[] buffer = new char[1];

            while (bufferedReader.read(buffer) > 0) {
                data.append(String.valueOf(buffer));
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return "";
        }
        return data.toString();
    }

    /**
     * This uses the same char-by-char loop as loadUTF8FileFromInputStream, but with the platform
     * default charset; loadFile gets its result through this method.
     */
    public static String loadFileFromInputStream(InputStream inputStream) {
        StringBuffer data = new StringBuffer();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            char[] buffer = new char[1];

            while (bufferedReader.read(buffer) > 0) {
                data.append(String.valueOf(buffer));
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return "";
        }
        return data.toString();
    }

    // Reads the file as byte[] data from selected path.
    public static byte[] loadFileAsByte(String path) {
        // A missing path gives null, the same value as a read failure, so callers cannot tell the
        // two apart.
        if (!isExists(path)) {
            return null;
        }
        File file = new File(path);
        try {
            // The array size comes from the file length at the time of the call, narrowed to int.
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            FileInputStream fis = new FileInputStream(file);
            try {
                fis.read(bytes);
            } finally {
                fis.close();
            }
            return bytes;
        } catch (Exception e) {
            Log.w(TAG, "file read error: " + e.getMessage());
            return null;
        }
    }

    public static boolean saveFileFromInputStream(InputStream inputStream, String filePath) {
        try {
            int nRead;
            // The whole stream is collected in memory in 4096-byte chunks before the file is
            // opened, so a read failure leaves any existing file at filePath untouched.
            byte[] data = new byte[4096];
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            while ((nRead = inputStream.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
            // The input stream is closed here only once it has been fully read; the output file is
            // then created or overwritten in a single write.
            inputStream.close();
            buffer.close();
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);

            try {
                fileOutputStream.write(buffer.toByteArray());
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    public static boolean createFolder(String folder) {
        File newFolder = new File(folder);
        if (!newFolder.exists()) {
            // mkdirs also creates missing parents. When anything already exists at the path, true
            // is returned without checking that it is a directory.
            return newFolder.mkdirs();
        }
        return true;
    }

    public static String loadFile(String path) {
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            // Closing dataInputStream below also closes fileInputStream beneath it. A failure
            // inside loadFileFromInputStream comes back as "" rather than as an exception.
            DataInputStream dataInputStream = new DataInputStream(fileInputStream);

            String data = loadFileFromInputStream(dataInputStream);

            dataInputStream.close();

            return data;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return "";
        }
    }

    public static String loadUTF8File(String path) {
        StringBuffer data = new StringBuffer();
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF8"));

                boolean isFirstline = true;
                // readLine treats \n, \r and \r\n as line ends, and this loop appends \n after
                // every line, so "a\r\nb" comes back as "a\nb\n" with a trailing newline added.
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                    if (isFirstline) {
                        // Only the first line can carry the byte order mark written by the UTF8
                        // save methods, so only that line goes through
                        // StringManipulation.removeUTF8BOM.
                        line = StringManipulation.removeUTF8BOM(line);
                        isFirstline = false;
                    }
                    data.append(line);
                    data.append("\n");
                }
                bufferedReader.close();
            } finally {
                fileInputStream.close();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return "";
        }
        return data.toString();
    }

    public static String loadUTF8FileFromInternalStorage(Context context, String folder, String fileName) {
        // getDir creates the folder when it is missing, so only a missing file, not a missing
        // folder, makes this return "".
        File path = getApplicationPrivateDir(context, folder);
        File file = new File(path, fileName);
        StringBuffer data = new StringBuffer();
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                DataInputStream dataInputStream = new DataInputStream(fileInputStream);

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream, "UTF8"));

                boolean isFirstline = true;
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                    if (isFirstline) {
                        line = StringManipulation.removeUTF8BOM(line);
                        isFirstline = false;
                    }
                    data.append(line);
                    data.append("\n");
                }
                // Closing the DataInputStream closes the file stream under the reader chain; the
                // finally then closes fileInputStream again, which has no further effect.
                dataInputStream.close();
            } finally {
                fileInputStream.close();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return "";
        }
        return data.toString();
    }

    public static boolean saveUTF8FileToInternalStorage(Context context, String folderName, String fileName, String fileContent) {
        File path = getApplicationPrivateDir(context, folderName);
        File file = new File(path, fileName);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android; the file
                // is replaced, not appended to.
                fileOutputStream.write(StringManipulation.addUTF8BOM(fileContent).getBytes());
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    public static boolean saveUTF8File(String path, String fileData) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);

            try {
                // Here the charset is named explicitly. Closing the writer flushes its buffer
                // before the finally closes the stream, and without that close the buffered text
                // could be lost.
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
                bufferedWriter.write(StringManipulation.addUTF8BOM(fileData));
                bufferedWriter.close();
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    public static boolean saveFile(String path, String fileData) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);

            try {
                // This uses the platform default charset and adds no BOM; failures return false
                // without logging.
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                bufferedWriter.write(fileData);

                bufferedWriter.close();

            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean appendToFile(String path, String fileData) {
        try {
            // The true flag opens the file in append mode, which creates it when missing and keeps
            // existing bytes; as in saveFile, nothing is logged on failure.
            FileOutputStream fileOutputStream = new FileOutputStream(path, true);

            try {
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                bufferedWriter.write(fileData);

                bufferedWriter.close();

            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean saveFileToInternalStorage(Context context, String folderName, String fileName, String fileContent) {
        File path = getApplicationPrivateDir(context, folderName);
        File file = new File(path, fileName);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            try {
                // Writes with the default charset and no BOM, overwriting any existing file in the
                // private folder.
                fileOutputStream.write(fileContent.getBytes());

            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    public static boolean isExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static boolean isInternalFileExists(Context context, String folder, String fileName) {
        File defaultPath = getApplicationPrivateDir(context, folder);
        File file = new File(defaultPath, fileName);
        return file.exists();
    }

    public static boolean isInternalFolderExists(Context context, String folder) {
        File defaultPath = getApplicationPrivateDir(context, folder);
        return defaultPath.exists();
    }

    public static boolean deleteInternalFile(Context context, String folder, String fileName) {
        File defaultPath = getApplicationPrivateDir(context, folder);
        File fileToDelete = new File(defaultPath, fileName);

        // A file that is already gone counts as deleted; an unwritable entry or a directory is
        // refused with false before delete is tried.
        if (!fileToDelete.exists()) {
            return true;
        }

        if (!fileToDelete.canWrite()) {
            return false;
        }

        if (fileToDelete.isDirectory()) {
            return false;
        }

        return fileToDelete.delete();
    }

    public static boolean deleteFile(String filePath) {
        // Null or empty paths are rejected here, because new File with a null path would throw.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File fileToDelete = new File(filePath);
        return deleteFile(fileToDelete);
    }

    public static boolean deleteFile(File fileToDelete) {
        if (fileToDelete == null) {
            return false;
        }

        if (!fileToDelete.exists()) {
            return true;
        }

        if (!fileToDelete.canWrite()) {
            return false;
        }

        if (fileToDelete.isDirectory()) {
            return false;
        }

        return fileToDelete.delete();
    }


    public static List<String> getFileList(String folder, String fileExtension) {
        List<String> fileList = new ArrayList<String>();

        File baseFolder = new File(folder);
        // listFiles returns null for a path that is not a readable directory, which gives an empty
        // list.
        File[] files = baseFolder.listFiles();

        if (files != null) {
            for (File fileToCheck : files) {
                if (fileToCheck.isDirectory()) {
                    // Recurses into subfolders depth first; folders themselves are never added,
                    // only the files beneath them.
                    fileList.addAll(getFileList(fileToCheck.getAbsolutePath(), fileExtension));
                    Log.d(TAG, "Dir:" + fileToCheck.getAbsoluteFile());
                } else {
                    // "*.*" takes every file. Any other value is a plain suffix, so it must be
                    // given in lower case, and "ini" without a dot would also match "mini".
                    if (fileExtension.equals("*.*")) {
                        fileList.add(fileToCheck.getAbsoluteFile().getPath());
                    } else {
                        // Lowercasing uses the root locale, so "X.INI" matches ".ini" under any
                        // default locale.
                        if (fileToCheck.getAbsoluteFile().getPath().toLowerCase(Locale.ROOT)
                                .endsWith(fileExtension)) {
                            fileList.add(fileToCheck.getAbsoluteFile().getPath());
                        }
                    }
                    Log.d(TAG, "File:" + fileToCheck.getAbsoluteFile());
                }
            }
        }

        return fileList;
    }

    public static String getMimeType(String url) {
        String type = null;
        // Only the extension part of the url is used; null is returned when no MIME type is
        // registered for it.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        // File.length gives 0 for a missing file, so a size of zero does not prove that the file
        // exists.
        return file.length();
    }

    public static boolean moveFile(String sourcePath, String destinationPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destinationPath)) {
            return false;
        }
        File source = new File(sourcePath);
        if (!source.exists()) {
            return false;
        }
        File dest = new File(destinationPath);
        return moveFile(source, dest);
    }

    public static boolean moveFile(File source, File destination) {
        if (destination == null || source == null || !source.exists()) {
            return false;
        }
        // renameTo does not copy, so a move the platform cannot do as a rename, such as one across
        // file systems, returns false.
        return source.renameTo(destination);
    }

    public static String getApplicationPrivateDirPath(Context context, String folder) {
        ContextWrapper contextWrapper = new ContextWrapper(context);
        // getDir creates the folder if needed before its path is returned.
        File directory = contextWrapper.getDir(folder, Context.MODE_PRIVATE);
        return directory.getAbsolutePath();
    }

    public static String getApplicationPrivateDirPath(Context context, String folder, String fileName) {
        File directory = getApplicationPrivateDir(context, folder);
        // Only builds the path; the file itself is neither checked nor created.
        File file = new File(directory, fileName);
        return file.getAbsolutePath();
    }

    public static File getApplicationPrivateDir(Context context, String folder) {
        ContextWrapper contextWrapper = new ContextWrapper(context);
        return contextWrapper.getDir(folder, Context.MODE_PRIVATE);
    }

    public static String getName(String fullPath) {
        String result = "";
        if ((fullPath != null) && (!fullPath.isEmpty())) {
            // Backslashes become slashes only to find the last separator. The one-character swap
            // keeps every index unchanged, so the substring is cut from the original string:
            // "C:\dir\a.txt" gives "a.txt" and "dir/" gives "".
            int index = fullPath.replaceAll("\\\\", "/").lastIndexOf("/");
            if (index >= 0) {
                result = fullPath.substring(index + 1);
            } else {
                result = fullPath;
            }
            if (result == null) {
                result = "";
            }
        }
        return result;
    }

    public static InputStream getFileStreamFromUrl(String urlString) {
        InputStream inputStream = null;

        // Null or empty input returns null before a URL is built; on success the caller owns the
        // open stream and must close it.
        if ((urlString == null) || (urlString.isEmpty())) {
            return null;
        }
        try {
            URL url = new URL(urlString);
            // openStream connects right away, so network errors show up here as IOException and
            // are turned into null.
            inputStream = url.openStream();
        } catch (MalformedURLException e) {
            Log.d(TAG, "MalformedURLException");
            return null;
        } catch (IOException e) {
            Log.d(TAG, "IOException");
            return null;
        } catch (Exception e) {
            Log.d(TAG, "exception");
            return null;
        }
        return inputStream;
    }

    /**
     * Copy the complete source file to the destination.
     */
    public static boolean copyFile(File source, File dest) {
        // dest is created or overwritten; if a write fails partway, whatever was copied so far
        // stays in dest.
        if ((source == null) || (dest == null)) {
            return false;
        }
        if (!source.exists()) {
            return false;
        }

        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    // Transfer bytes from in to out.
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1; the nested finally blocks
                    // close out before in, whether or not the copy succeeded.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

            return true;
        } catch (Exception exp) {
            Log.d(TAG, "exception: " + exp.getMessage());
            return false;
        }
    }

    /**
     * Copy the complete source file to the destination.
     */
    public static boolean copyFileFromInternalToExternal(Context context, String folderName, String fileName, String dest) {
        // The source comes from the app's private folder and dest can be any file system path;
        // copyFile replaces existing content at dest.
        File path = getApplicationPrivateDir(context, folderName);
        File source = new File(path, fileName);
        if (!source.exists()) {
            return false;
        }
        return copyFile(source, new File(dest));
    }


    public static boolean copyFileFromExternalToInternal(Context context, String source, String destFolder, String destFileName) {
        File srcPath = new File(source);
        if (!srcPath.exists()) {
            return false;
        }

        // getDir creates the destination folder if needed, so only a missing source makes this
        // fail before copying.
        File destPath = getApplicationPrivateDir(context, destFolder);
        return copyFile(srcPath, new File(destPath, destFileName));
    }

    /**
     * Copy the complete input stream to the destination file and close the stream.
     */
    public static boolean copyFileFromInputStreamToInternal(Context context, InputStream inputStream, String folderName, String fileName) {
        boolean result = false;
        // A null stream returns false without creating the target file.
        if (inputStream == null) {
            return result;
        }
        File path = getApplicationPrivateDir(context, folderName);
        File file = new File(path, fileName);

        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Transfer bytes from in to out.
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
            // result becomes true only after the output file has closed without error.
            result = true;
        } catch (Exception exp) {
            Log.d(TAG, "exception: " + exp.getMessage());
        } finally {
            // The stream is closed whether or not the copy worked, and a failing close turns a
            // successful copy into false.
            try {
                inputStream.close();
            } catch (Exception exp) {
                Log.d(TAG, "exception: " + exp.getMessage());
                result = false;
            }
        }
        return result;
    }


    public static boolean copyFile(String source, String dest) {
        File srcPath = new File(source);
        if (!srcPath.exists()) {
            return false;
        }
        return copyFile(srcPath, new File(dest));
    }

    public static boolean copyFileFromInternalToInternal(Context context, String srcFolder, String srcFileName, String destFolder, String destFileName) {
        // Both ends resolve through getDir, so source and destination may be in different private
        // folders or in the same one.
        File path = getApplicationPrivateDir(context, srcFolder);
        File srcPath = new File(path, srcFileName);
        if (!srcPath.exists()) {
            return false;
        }
        path = getApplicationPrivateDir(context, destFolder);
        return copyFile(srcPath, new File(path, destFileName));
    }


    /**
     * Get database full path
     */
    public static String getDatabasePath(Context context, String databaseName) {
        String databasePath = null;
        // This is null whenever getDatabase returns null, that is, for a null context or an empty
        // name.
        File databaseFile = getDatabase(context, databaseName);

        if (databaseFile != null) {
            databasePath = databaseFile.getAbsolutePath();
        }

        return databasePath;
    }

    /**
     * Get database
     */
    public static File getDatabase(Context context, String databaseName) {
        File datbaseFile = null;

        if (context != null && !TextUtils.isEmpty(databaseName)) {
            // getDatabasePath only builds the path where the named database would be stored; the
            // file is neither opened nor created.
            datbaseFile = context.getDatabasePath(databaseName);
        }

        return datbaseFile;
    }

    /**
     * Check if database exists
     */
    public static boolean existsDatabase(Context context, String databaseName) {
        boolean exists = false;
        File databaseFile = getDatabase(context, databaseName);

        if (databaseFile != null) {
            // Invalid arguments report false, the same as an absent database file.
            exists = databaseFile.exists();
        }

        return exists;
    }
}
