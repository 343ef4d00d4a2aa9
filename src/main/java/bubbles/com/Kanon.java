/*
 * Draws an aiming arrow that pivots at a fixed rotation point and turns toward a raw touch
 * position.
 */
package bubbles.com;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Kanon
{
	private float m_xRotationPoint, m_yRotationPoint;
	
	public Kanon(int x, int y)
	{
		m_xRotationPoint = x;
		m_yRotationPoint = y;
	}

	public void setRotationPoint(int x, int y)
	{
		m_xRotationPoint = x; m_yRotationPoint = y;
	}

	public void draw(Canvas canvas, Paint paint, int color, float xRaw, float yRaw)
	{
		// Touches below the pivot, where screen y is larger, draw nothing.
		if(yRaw > m_yRotationPoint) return; //outside area
		
		double dRFactor, dAngle;
		dRFactor =Math.hypot(xRaw - m_xRotationPoint, yRaw -  m_yRotationPoint);
		
		if(dRFactor == 0) return;
		
		// asin gives the angle from the horizontal, which is then turned into a clockwise rotation
		// from straight up. For a touch directly above, asin gives -90 and the result is 0. For a
		// touch level to the right it is 0+90=90, and level to the left it is -0-90=-90.
		dAngle = Math.toDegrees(Math.asin((yRaw - m_yRotationPoint) / dRFactor));
		
		if((xRaw - m_xRotationPoint) >= 0)
		{
			dAngle += 90;
		}
		else dAngle = -dAngle - 90;

		float fAngle =(float) dAngle;
		
		/// Kanon draaien
		canvas.save();
		canvas.rotate(fAngle, m_xRotationPoint,m_yRotationPoint);

		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		// The arrow is built pointing 100 px straight up and then rotated; restore undoes the
		// rotation for later drawing.
		float rXLine = m_xRotationPoint;
		float rYLine = m_yRotationPoint;
		rYLine-= 100; 
		
		canvas.drawLine(m_xRotationPoint,m_yRotationPoint,rXLine ,rYLine, paint);
			float rADJ = 12;
    		canvas.drawLine(rXLine ,rYLine, rXLine + rADJ,rYLine + rADJ, paint);
    		canvas.drawLine(rXLine ,rYLine, rXLine - rADJ,rYLine + rADJ, paint);
    		canvas.restore();
	}

}
