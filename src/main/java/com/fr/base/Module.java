/*
 * Contract for a pluggable module: start and stop, plus the value converter and the XML reader and
 * writer hooks it contributes.
 */
package com.fr.base;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.script.Calculator;

/**
 * 作为可插拔功能模块的入口
 */
public interface Module {
	public void start();

	public void stop();

	public Calculator.ValueConverter valueConverter();

	public BaseXMLUtils.BaseObjectTokenizer startXMLReadObjectTokenizer();

	public BaseXMLUtils.BaseObjectXMLWriterFinder startObjectXMLWriterFinder();
}
