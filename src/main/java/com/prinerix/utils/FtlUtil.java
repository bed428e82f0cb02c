/*
 * Renders FreeMarker templates into a String or a file, building a new Configuration on every
 * call. Templates come either from the classpath relative to a class or from the directory of a
 * given file path, and both String variants funnel into the private build, which processes the
 * root data model into a StringWriter. Any loading or rendering failure is rethrown as
 * BaseException naming the template. The get*Ftl helpers only assemble paths under the web app's
 * WEB-INF for use with the path-based build.
 */
package com.prinerix.utils;

import com.prinerix.context.WebContext;
import com.prinerix.exception.BaseException;

import freemarker.cache.FileTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Freemarker模板工具类
 *
 */
public class FtlUtil {

    /**
     * 获取模板字符串
     * @param clazz 类
     * @param dir 模板路径
     * @param root 根对象
     * @param templateName 模板名称
     * @return 模板内容
     */
    public static String build(Class<?> clazz, String dir, Object root, String templateName){
        // A fresh Configuration on each call means the template is found through clazz's class
        // loading and parsed again every time.
        Configuration cfg = new Configuration();
        cfg.setClassForTemplateLoading(clazz, dir);
        return build(root, templateName, cfg);
    }

    /**
     * 构造模板
     * @param root 根对象
     * @param templateName 模板名称
     * @param cfg Freemarker配置信息
     * @return 构造后的模板内容
     */
    private static String build(Object root, String templateName, Configuration cfg){
        try {
            // Both a missing template name and a syntax or rendering error end in the
            // BaseException below.
            Template template = cfg.getTemplate(templateName, "UTF-8");
            template.setEncoding("UTF-8");
            StringWriter writer = new StringWriter();
            template.process(root, writer);
            return writer.toString();
        } catch (Exception e) {
            throw new BaseException("解析ftl模板出错：" + templateName, e);
        }
    }

    /**
     * 基于模板创建文件
     * @param clazz 类
     * @param dir 模板路径
     * @param root 根对象
     * @param templateName 模板名称
     * @param fileName 生成的文件名称
     */
    public static void createFile(Class<?> clazz, String dir, Object root, String templateName, String fileName){
        Configuration cfg = new Configuration();
        cfg.setClassForTemplateLoading(clazz, dir);

        try{
            // UTF-8 is set for the default locale before getTemplate so the template source is
            // read as UTF-8, and the output file is written in UTF-8 too.
            cfg.setEncoding(Locale.getDefault(), "UTF-8");
            Template template = cfg.getTemplate(templateName);
            // FileUtil.createNewFile makes the missing parent directories of fileName first, so
            // output can go into a folder that does not exist yet.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(FileUtil.createNewFile(fileName)), "UTF-8"))) {
                template.process(root, writer);
            }
        }catch (Exception e){
            throw new BaseException("解析ftl模板出错：" + templateName, e);
        }
    }

    /**
     * 获取模板字符串
     * @param root 根对象
     * @param templatePath 模板全路径
     * @return 模板内容
     */
    public static String build(Object root, String templatePath){
        Configuration cfg = new Configuration();
        cfg.setEncoding(Locale.getDefault(), "UTF-8");

        try {
            // Only the parent directory becomes the template root, so /tpl/mail/a.ftl gives the
            // root /tpl/mail and the name a.ftl; a missing directory throws IOException here.
            cfg.setTemplateLoader(new FileTemplateLoader(new File(templatePath).getParentFile()));
        } catch (IOException e) {
            throw new BaseException("解析ftl模板出错：" + templatePath, e);
        }

        return build(root, (new File(templatePath)).getName(), cfg);
    }

    /**
     * jstl标签文件路径
     * @param ftlName ftl名称
     * @return ftl路径
     */
    public static String getTagFtl(String ftlName){
        // The real path is joined directly to WEB-INF, so it must already end with a separator:
        // /app/ and list give /app/WEB-INF/tag/list.ftl on Unix.
        return WebContext.getRealPath() + "WEB-INF" + File.separator + "tag" + File.separator + ftlName + ".ftl";
    }

    /**
     * 获取格式化信息ftl模板
     * @param ftlName ftl名称
     * @return ftl路径
     */
    public static String getFormatInfoFtl(String ftlName){
        // Same layout as getTagFtl, but under the formatInfo folder.
        return WebContext.getRealPath() + "WEB-INF" + File.separator + "formatInfo" + File.separator + ftlName + ".ftl";
    }

    /**
     * 获取微信格式化信息ftl模板
     * @param ftlName ftl名称
     * @return ftl路径
     */
    public static String getWeiXinFtl(String ftlName){
        // Same layout as getTagFtl, but under the weixin folder.
        return WebContext.getRealPath() + "WEB-INF" + File.separator + "weixin" + File.separator + ftlName + ".ftl";
    }
}
