package com.fr.fs.schedule.output;

/**
 * 发送定时任务邮件时出错
 */
public class EmailException extends Exception {

    public EmailException(String message) {
        super(message);
    }

    public EmailException(Throwable cause) {
        super(cause);
    }
}
