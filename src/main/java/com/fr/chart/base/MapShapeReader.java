/*
 * Reads one shape from a binary stream into a GeneralPath. A leading byte selects point (1), line
 * (2), polygon (3) or multipolygon (4), followed by big-endian int counts and float x,y pairs as
 * DataInputStream reads them. Any other first byte, including end of stream, gives an empty path.
 * A stream that ends early throws EOFException. Even-odd filling makes a ring nested inside
 * another show as a hole.
 */
package com.fr.chart.base;

import java.awt.geom.GeneralPath;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapShapeReader {

	public static GeneralPath read(InputStream inputStream) throws IOException {
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		DataInputStream dataInput = new DataInputStream(inputStream);
		int type = dataInput.read();
		if (type == 1) {
			readPoint(dataInput, path);
		} else if (type == 2) {
			readLine(dataInput, path);
		} else if (type == 3) {
			readPolygon(dataInput, path);
		} else if (type == 4) {
			readMultiPolygon(dataInput, path);
		}
		
		return path;
	}
	
	// 读点
	private static void readPoint(DataInputStream dataInput, GeneralPath path) throws IOException {
		float x = dataInput.readFloat();
		float y = dataInput.readFloat();
		path.moveTo(x, y);
	}
	
	// 读线
	private static void readLine(DataInputStream dataInput, GeneralPath path) throws IOException {
		// Length 3 reads six floats, giving one moveTo and two lineTo calls. Length 0 or less
		// reads nothing more.
		int length = dataInput.readInt();
		if (length > 0) {
			float x = dataInput.readFloat();
			float y = dataInput.readFloat();
			path.moveTo(x, y);
			for (int i = 1; i < length; i++) {
				x = dataInput.readFloat();
				y = dataInput.readFloat();
				path.lineTo(x, y);
			}
		}
	}
	
	// 读简单多边形(线圈)
	private static void readPolygon(DataInputStream dataInput, GeneralPath path) throws IOException {
		// The polygon is a ring count followed by rings, each encoded like a line.
		int ringSize = dataInput.readInt();
		for (int i = 0; i < ringSize; i++) {
			int length = dataInput.readInt();
			if (length > 0) {
				float x = dataInput.readFloat();
				float y = dataInput.readFloat();
				
				path.moveTo(x, y);
				for (int j = 1; j < length; j++) {
					x = dataInput.readFloat();
					y = dataInput.readFloat();
					path.lineTo(x, y);
				}
				// A ring with a single point gets only a moveTo and is not closed.
				if (length > 1) {
					path.closePath();
				}
			}
		}
	}
	
	// 读复杂多边形(圈)
	private static void readMultiPolygon(DataInputStream dataInput, GeneralPath path) throws IOException {
		// Each polygon is a ring count followed by rings, laid out as in readPolygon, all added to
		// the same path.
		int polyonSize = dataInput.readInt();
		for (int k = 0; k < polyonSize; k++) {
			int ringSize = dataInput.readInt();
			for (int i = 0; i < ringSize; i++) {
				int length = dataInput.readInt();
				if (length > 0) {
					float x = dataInput.readFloat();
					float y = dataInput.readFloat();
					path.moveTo(x, y);
					for (int j = 1; j < length; j++) {
						x = dataInput.readFloat();
						y = dataInput.readFloat();
						path.lineTo(x, y);
					}
					if (length > 1) {
						path.closePath();
					}
				}
			}
		}
	}
	
}
