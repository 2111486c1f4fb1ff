/*
 * A Swing window showing one Cubic shape, with three spinners that change its projection's
 * rotation, elevation and focus, while play() animates rotation and elevation without end. The
 * inner component writes projection values and also pushes them back into the spinners. Each
 * spinner's change listener then writes its value into the projection again and repaints. play()
 * runs at the end of the constructor, after the frame is visible, and its loop has no exit, so the
 * constructor never returns.
 */
package com.fr.chart.base;

import com.fr.base.ScreenResolution;
import com.fr.base.background.ColorBackground;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Cubic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CubicDemo extends JFrame {

	private static final long serialVersionUID = 6195542986931264012L;
	CubicComponent comp;
	JSpinner rotation_spinner;
	JSpinner  elevation_spinner;
	JSpinner focus_spinner;
	
	public static void main(String args[]){
		new CubicDemo();
	}
	public CubicDemo(){
		init();
		setSize(800,600);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("Cubic Demo");
		setVisible(true);
		
		comp.play();
	}
	
	private void init(){
		JPanel contentPane =(JPanel)getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		// comp must exist before the spinners below, because their start values are read from its
		// projection.
		comp = new CubicComponent(new Cubic(0.0, 0.0, 200.0, 200.0));
		comp.getCubic().setBackground(ColorBackground.getInstance(Color.ORANGE));
		
		contentPane.add(comp, BorderLayout.CENTER);
		
		JPanel panel = new JPanel();
		contentPane.add(panel, BorderLayout.SOUTH);
		
		rotation_spinner = new JSpinner();
		rotation_spinner.setValue(new Integer(comp.getCubic().getProjection().getRotation()));
		elevation_spinner = new JSpinner();
		elevation_spinner.setValue(new Integer(comp.getCubic().getProjection().getElevation()));
		focus_spinner = new JSpinner();
		focus_spinner.setValue(new Integer(comp.getCubic().getProjection().getFocus()));
		
		panel.setLayout(new GridLayout(3, 2));
		panel.add(new JLabel("水平转角:"));
		panel.add(rotation_spinner);
		
		panel.add(new JLabel("上下仰角:"));
		panel.add(elevation_spinner);
		
		panel.add(new JLabel("透视系数:"));
		panel.add(focus_spinner);
		
		rotation_spinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				// Spinner values arrive as a Number; the double is cast to int, so 12.9 becomes
				// 12.
				int rotation = (int)(((Number)rotation_spinner.getValue()).doubleValue());
				comp.setRotaion(rotation);
			}
		});
		
		elevation_spinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				int elevation = (int)(((Number)elevation_spinner.getValue()).doubleValue());
				comp.setElevation(elevation);
			}
		});
		
		focus_spinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				int focus =(int)(((Number)focus_spinner.getValue()).doubleValue());
				comp.setFocus(focus);
			}
		});
		
	}
	
	private class CubicComponent extends JComponent{

		private static final long serialVersionUID = 937932901270377519L;
		Cubic cubic = null;
		
		public CubicComponent(Cubic cubic){
			this.cubic = cubic;
			// The mode is changed on the projection of the Cubic that was passed in, so the
			// caller's object is affected.
			this.cubic.getProjection().setMode((byte)1);
		}
		
		public void paintComponent(Graphics g){
			// Moves the origin 300 right and 100 down before drawing, so the shape is offset from
			// the component's top-left corner.
			g.translate(300, 100);
			cubic.draw(g, ScreenResolution.getScreenResolution());
		}
		
		/**
		 * Each pass steps i from 0 to 350 by tens. Rotation is i plus an offset that grows by 10
		 * per pass: the first pass covers 10..360, the next 20..370, so rotation keeps growing
		 * without wrapping. Elevation repeats 0..350 on every pass.
		 */
		public void play(){
			int offset =0;
			while (true) {
				offset += 10;
				for (int i = 0; i < 360; i+= 10) {
					cubic.getProjection().setRotation(i + offset);
					// Setting the spinner may fire its change listener, which calls setRotaion
					// with the same value.
					rotation_spinner.setValue(new Integer(i + offset));
					
					cubic.getProjection().setElevation(i);
					elevation_spinner.setValue(new Integer(i));
					repaint();
					
					try {
						// About 100 ms per step, so a pass of 36 steps takes roughly 3.6 seconds.
						// Any exception from sleeping is swallowed and the loop goes on.
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
			}
			
		}
		
		/**
		 * Called from the rotation spinner's listener; only the projection changes, and the
		 * repaint shows it.
		 */
		public void setRotaion(int rotation){
			cubic.getProjection().setRotation(rotation);
			repaint();
		}
		
		public void setElevation(int elevation){
			cubic.getProjection().setElevation(elevation);
			repaint();
		}
		
		public void setFocus(int focus){
			cubic.getProjection().setFocus(focus);
			repaint();
		}
		
		public Cubic getCubic(){
			return cubic;
		}
	}
}
