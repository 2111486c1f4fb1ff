package com.fr.form;

import com.fr.base.Inter;
import com.fr.base.ModuleContext;
import com.fr.base.dav.BeanIO;
import com.fr.base.dav.Env;
import com.fr.log.FRLogManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读写表单模板
 */
public class FormIO implements BeanIO {

    /**
     * 从环境的reportlets中读取表单
     *
     * @param env  环境
     * @param path 表单的路径
     * @return 表单, 路径为null时为null
     */
    public static Form readForm(Env env, String path) throws Exception {
        if (path == null) {
            return null;
        }

        FRLogManager.declareResourceReadStart(path);

        // 表单模块在读模板之前启动
        ModuleContext.startModule(FormModule.class.getName());

        Form form = new Form();
        try {
            InputStream in = env.readBean(path, "reportlets");
            if (in == null) {
                throw new FileNotFoundException(Inter.getLocText("Cannot_Found_Template_File")
                        + ":" + path);
            }

            form.readStream(in);
            in.close();
        } catch (Exception e) {
            throw FRLogManager.createLogPackedException(e);
        } finally {
            FRLogManager.declareResourceReadEnd();
        }
        form.setPath(path);

        return form;
    }

    /**
     * 把表单写到环境的reportlets中
     *
     * @return 写成功为true, 失败时抛出异常
     */
    public static boolean writeForm(Env env, Form form, String path) throws Exception {
        FRLogManager.declareResourceWriteStart(path);

        ModuleContext.startModule(FormModule.class.getName());

        try {
            OutputStream output = env.writeBean(path, "reportlets");
            form.export(output);
            output.flush();
            output.close();
        } catch (Exception e) {
            throw FRLogManager.createLogPackedException(e);
        } finally {
            FRLogManager.declareResourceWriteEnd();
        }

        return true;
    }
}
