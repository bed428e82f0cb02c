/*
 * File helpers built on java.io: they resolve a classpath resource to a File, prepare the parent
 * directories for a path, and zip a directory tree. zip opens the target stream and passes it,
 * with a buffered wrapper, to the recursive compress, which adds one entry per file or empty
 * directory and copies file bytes through the wrapper. Failures while opening or walking the tree,
 * or while reading a single file, make zip return false.
 */
package com.prinerix.utils;

import com.prinerix.exception.BaseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.springframework.util.ResourceUtils;

/**
 * 文件处理工具类
 *
 */
public class FileUtil {
    private static Logger logger = LogUtil.log(FileUtil.class);

    /**
     * 获取配置文件
     * @param configFile 配置文件名称
     * @return File
     */
    public static File getResource(String configFile){
        try {
            // ResourceUtils can turn the classpath URL into a File only when the resource sits on
            // the file system; a missing resource, or one packed inside a jar, is logged and
            // rethrown as BaseException.
            return ResourceUtils.getFile("classpath:"+configFile);
        } catch (FileNotFoundException e) {
            logger.warn("file {} not found", configFile);
            throw new BaseException("file not found：" + configFile, e);
        }
    }

    /**
     * 创建全路径的文件
     * @param fullPath 全路径
     * @return File
     */
    public static File createNewFile(String fullPath){
        // Backslashes become forward slashes so Windows and Unix paths split the same way:
        // C:\data\a.txt gives the parent C:/data. The path must contain a separator, because a
        // lastIndexOf of -1 makes substring throw.
        String filePath = fullPath.replace('\\', '/').trim();
        int i = filePath.lastIndexOf('/');
        File file = new File(filePath.substring(0, i));
        // Only the parent directories are created; the returned File is not created on disk.
        file.mkdirs();
        return new File(filePath);
    }

    /**
     * 获取文件
     * @param fullPath 全路径
     * @return File
     */
    public static File getFile(String fullPath){
        return new File(fullPath);
    }

    /**
     * zip压缩目录
     * @param zipDir         需要压缩的目录
     * @param targetFileName zip文件
     * @return 成功或失败
     */
    public static boolean zip(String zipDir, String targetFileName){
        logger.info("zip dir:{} to {}", zipDir, targetFileName);
        ZipOutputStream out = null;
        BufferedOutputStream bos = null;

        try {
            out = new ZipOutputStream(new FileOutputStream(targetFileName));
            bos = new BufferedOutputStream(out);
            compress(out, bos, new File(zipDir));
        } catch (Exception e) {
            logger.error("zip error!", e);
            return false;
        } finally {
            if(bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    logger.error("zip close bos error!", e);
                }
            }

            // out is closed on its own as well, so the target file is released even when the
            // failure came before bos existed.
            if(out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    logger.error("zip close out error!", e);
                }
            }
        }
        // Reached when opening the target, walking the tree and reading every file did not throw.
        return true;
    }

    /**
     * Zip压缩文件
     * @param out zip输出流
     * @param bos 缓冲输出流
     * @param file 文件对象
     * @throws Exception 异常
     */
    private static void compress(ZipOutputStream out, BufferedOutputStream bos, File file) throws Exception{
        // Entries use only the file's own name, not its path under zipDir, so /x/docs/a/b.txt
        // becomes b.txt at the archive root and the top directory gets no entry of its own. Two
        // files with the same name in different folders make ZipOutputStream reject the duplicate
        // entry, and zip returns false.
        String name = file.getName();
        if(file.isDirectory()) {
            File[] fs = file.listFiles();
            if(fs.length == 0) {
                // An empty directory is still recorded, as one entry whose name ends with a slash.
                out.putNextEntry(new ZipEntry(name + "/"));
            } else {
                for(File f : fs) {
                    compress(out, bos, f);
                }
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            FileInputStream fi = null;
            BufferedInputStream bis = null;

            try {
                fi = new FileInputStream(file);
                bis = new BufferedInputStream(fi);

                int data;
                // Copies one byte per read, and the buffered streams on both sides keep this from
                // reaching the disk once per byte.
                while((data = bis.read()) != -1) {
                    bos.write(data);
                }
                // The buffer must reach this entry before the next putNextEntry starts another.
                bos.flush();
            } catch (Exception e) {
                logger.error("compress error!", e);
                throw e;
            } finally {
                if(bis != null) {
                    bis.close();
                }

                if(fi != null) {
                    fi.close();
                }
            }
        }
    }
}
