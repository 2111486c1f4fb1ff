package com.fr.report.io;

import com.fr.base.Inter;
import com.fr.base.ModuleContext;
import com.fr.base.dav.BeanIO;
import com.fr.base.dav.Env;
import com.fr.log.FRLogManager;
import com.fr.report.EngineModule;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读写Env中"reportlets"下的模板(.cpt), 读写之前先启动报表引擎模块.
 */
public class TemplateWorkBookIO implements BeanIO {

    private TemplateWorkBookIO() {
    }

    /**
     * 读取模板
     *
     * @param env  环境
     * @param path 模板在reportlets下的路径
     * @return 模板, path为null时返回null
     * @throws Exception 模板不存在或不能读入
     */
    public static TemplateWorkBook readTemplateWorkBook(Env env, String path) throws Exception {
        if (path == null) {
            return null;
        }

        FRLogManager.declareResourceReadStart(path);

        // 单元格的值按报表模块的读入器读入
        ModuleContext.startModule(EngineModule.class.getName());

        WorkBook workBook = new WorkBook();
        try {
            InputStream in = env.readBean(path, "reportlets");
            if (in == null) {
                throw new FileNotFoundException(Inter.getLocText("Cannot_Found_Template_File") + ":" + path);
            }
            try {
                workBook.readStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw FRLogManager.createLogPackedException(e);
        } finally {
            FRLogManager.declareResourceReadEnd();
        }

        return workBook;
    }

    /**
     * 写出模板
     *
     * @param env      环境
     * @param workBook 模板
     * @param path     模板在reportlets下的路径
     * @return 写出成功时为true, 失败时抛出异常
     */
    public static boolean writeTemplateWorkBook(Env env, WorkBook workBook, String path) throws Exception {
        FRLogManager.declareResourceWriteStart(path);

        ModuleContext.startModule(EngineModule.class.getName());

        try {
            OutputStream out = env.writeBean(path, "reportlets");
            // export关闭输出流
            workBook.export(out);
        } catch (Exception e) {
            throw FRLogManager.createLogPackedException(e);
        } finally {
            FRLogManager.declareResourceWriteEnd();
        }

        return true;
    }
}
