/*
 * Runs a task that has no user step: once the join check in executeIn passes, behavior marks the
 * task executed and at once fires its outgoing transitions. Its XML is wrapped in a Task element
 * that names the concrete class.
 */
package com.fr.process.pdl.task;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.transition.TransitionImpl;

public abstract class AutoTask extends AbstractTask {
    public void behavior(ProcessExecutor pe, TransitionImpl trans) {
        //在 AbstractTask中已经做了转移入口条件的判断
        if (!executeIn(pe, trans)) {
            return;
        }
        // Runs before executeOut, so the flag is already set when transitions fire.
        execute(pe);
        executeOut(pe);
    }

    protected boolean checkNextTaskUser(ProcessExecutor pe) {
        return true;
    }

    // 执行当前任务
    protected void execute(ProcessExecutor pe) {
        if (isExecuted()) {//已执行
            return;
        }
        setExecuted(true);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
    }

    public void writeXML(XMLPrintWriter writer) {
        // The class attribute is the runtime class name.
        writer.startTAG("Task").attr("class", this.getClass().getName());
        super.writeXML(writer);
        writer.end();
    }
}
