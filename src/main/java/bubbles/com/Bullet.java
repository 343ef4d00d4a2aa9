/*
 * Represents one bubble cell on the board: it holds a square bounding rect and a color resource
 * id, where 0 means empty, and it draws that color from bitmaps shared by all instances. The
 * three-argument constructor sets the width and loads the shared bitmaps once. getBitmapFromRcId
 * maps each id to an array slot. hitTest compares two cells by slightly shrunken bounds and color.
 * slowClearance hides the cell at once but starts a shrink animation, which drawBullet then plays
 * out frame by frame.
 */
package bubbles.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class Bullet {

	private int m_x;
	private int m_y;
	private int m_cxBullet; 
	private int m_iRadius;
	private Rect thisSmall;
	private Rect blRect;
	
	private Rect rect;

	private  int m_rcId;
	
	///normal bullet resources
	private static Bitmap [] m_colorBubble = new Bitmap[6];
	Context m_context;
	
	public Bullet()
	{
		rect = new Rect();
		slowClear = new Rect();
		///dim bitmaps for slow clearing
	
		thisSmall = new Rect();
		blRect = new Rect();
		
		// In the no-argument constructor m_cxBullet is still 0, so the radius is 0; the
		// three-argument constructor recomputes it after setting the width.
		m_iRadius = m_cxBullet/2;
	}
	
	public static void getColorIds(int [] rcList)
	{
		// Arrays shorter than six entries are left untouched.
		if(rcList.length < 6) return; //only 6 bullets
		
		rcList[0]= R.drawable.c1;
		rcList[1]= R.drawable.c2;
		rcList[2]= R.drawable.c3;
		rcList[3]= R.drawable.c4;
		rcList[4]= R.drawable.c5;
		rcList[5]= R.drawable.c6;
	}

	
	
	private static void loadBulletColors(Context context)
	{///load bullet resources
		// The static cache is filled only once, and a non-null first slot marks it as done; with a
		// null context nothing loads, and getBitmapFromRcId then returns null.
		if( null != m_colorBubble[0]) return; //already done
		if( null == context) return; 
		
		m_colorBubble[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.c1);		
		m_colorBubble[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.c2);		
		m_colorBubble[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.c3);		
		m_colorBubble[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.c4);		
		m_colorBubble[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.c5);		
		m_colorBubble[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.c6);		
	}

	
	
	
	private Bitmap getBitmapFromRcId(int rcId)
	{
		Bitmap bmp;
		
		switch(rcId)
		{
		case R.drawable.c1: bmp = m_colorBubble[0];	break; 
		case R.drawable.c2: bmp = m_colorBubble[1];	break;
		case R.drawable.c3: bmp = m_colorBubble[2];	break;
		case R.drawable.c4: bmp = m_colorBubble[3];	break;         
		case R.drawable.c5: bmp = m_colorBubble[4];	break;
		// Any id other than c1 to c5, including 0, falls through to the sixth bitmap.
		default: bmp = m_colorBubble[5];	break;
		}	
		return bmp;
	
	}
	
	
	public Bullet(Context context, int cxBullet, int iClearance)
	{
		// Runs the no-argument constructor first so that the rects exist before the fields are
		// set.
		this();
		m_cxBullet = cxBullet;
		m_context = context;
		m_iInitialClearCount = iClearance;
		m_iRadius = m_cxBullet/2;
		loadBulletColors(context);
	
	}

	public int getRadius()
	{
		return m_iRadius;		
	}
	
	public void setResourceID(int id)
	{
		// Zero or negative ids are ignored; resetting the clear count stops any shrink animation
		// still pending on this cell.
		if(id > 0)
		{
			m_rcId = id;
			m_iClearcount = 0;
		}
	}

	
	private final int HIT_OTHERCOLOR  = 1;
	private final int HIT_SAMECOLOR = 2;
	private final int HIT_NONE = 3;
	
	
	public void clearBitmap()
	{
		m_rcId = 0;
	}

	
	private int m_iClearcount = 0;
	private Bitmap m_bmpSlowClear;
	private Rect slowClear = new Rect();
	private int m_iInitialClearCount = 10;

	public void slowClearance()
	{
		// Only a visible cell starts the animation, and the rect is copied so that later moves
		// don't shift it. For example, with iClearance 10 and a 40 px cell, drawBullet draws 40,
		// 38, and so on down to 22 px wide over ten frames.
		if(m_rcId != 0)
		{
			m_bmpSlowClear = getBitmapFromRcId(m_rcId);
			m_iClearcount = m_iInitialClearCount;
			slowClear.set(rect);
		}
		
		clearBitmap();
	}
	
	
	
	
	public void setPos(int x, int y) 
	{	
		rect.left= x;
		rect.right = rect.left+m_cxBullet;
		
		rect.top = y;
		rect.bottom = rect.top + m_cxBullet;
		
		m_x = x;
		m_y = y;
	}

	/**
	 * Integer halving drops a pixel for odd widths: with a width of 31 the radius is 15 and the
	 * rect is only 30 wide.
	 */
	public void setCenterPos(int x, int y) 
	{
		rect.left= x-m_iRadius;
		rect.right = x+m_iRadius;
		
		rect.top = y-m_iRadius;
		rect.bottom = y+m_iRadius;
	
		m_x = x-m_iRadius ;
		m_y = y-m_iRadius;
	}
	

	/**
	 * Both values are integer midpoints of the rect.
	 */
	public void getCenterPos(Point ptCenter) 
	{
			ptCenter.x= rect.left + (rect.right-rect.left)/2; 
		ptCenter.y= rect.top + (rect.bottom-rect.top)/2; 		
	}
	
	public int getCenterY() 
	{	
		return rect.top + (rect.bottom-rect.top)/2; 		
	}

	
	public int getY() {return m_y;}	
	public int getX() {return m_x;}	
	public Rect getRect() {return rect;}

	public boolean isVisible()
	{
		return m_rcId != 0;
	}
	
	public int getRcID() {return m_rcId;}

	private void deflateRect(Rect rc, int incr)
	{
		rc.left += incr;
		rc.right -= incr;
		
		rc.top += incr;
		rc.bottom -= incr;
	}
	
	/**
	 * The comparisons are strict, so a point on the border counts as outside.
	 */
	public boolean pointInsideEmpty(Point pt)
	{
		return pt.x > rect.left 
			&& pt.x < rect.right 
			&& pt.y > rect.top 
			&& pt.y < rect.bottom 
			&& m_rcId == 0;
		
	}

	
	public int hitTest(Bullet dotOther)
	{

		if(m_rcId !=0) 
		{ // dot is visible
			// Copies are used because Rect.intersect overwrites the receiver with the overlap.
			thisSmall.set(getRect());
			
			blRect.set(dotOther.getRect());
			// Shrinking both rects by 3 px per side means two cells must overlap by more than 6 px
			// to hit. With 40 px cells, an overlap of exactly 6 px gives small rects [3,37] and
			// [37,71], which do not intersect.
			int iDeflate = 3;
			
			deflateRect(thisSmall,iDeflate); ///avoid getting to close
			deflateRect(blRect,iDeflate); ///avoid getting to close
			
			if(!thisSmall.intersect(blRect)) return HIT_NONE;
				
			if(m_rcId == dotOther.getRcID() ) return  (HIT_SAMECOLOR);
			return(HIT_OTHERCOLOR);
		}	
		
		return HIT_NONE;
	}

	
	public void drawBullet(Canvas canvas, Paint paint)
	{
		// While the shrink animation runs, it replaces the normal drawing for that frame, and each
		// frame moves every edge 1 px inward.
		if( m_iClearcount > 0 && null != m_bmpSlowClear)
		{
			m_iClearcount--;
			canvas.drawBitmap(m_bmpSlowClear,  null, slowClear, null);
			deflateRect(slowClear,1);
			if(m_iClearcount == 0) m_bmpSlowClear = null;
			return;
		}
		
		if(m_rcId !=0)
		{
			// The bitmap is drawn from m_x and m_y rather than from rect, using the full width.
			RectF rcF = new RectF();
			rcF.left = m_x;
			rcF.top = m_y;
			rcF.right = rcF.left+ m_cxBullet;
			rcF.bottom = rcF.top+ m_cxBullet;
			Bitmap bmpBullet = getBitmapFromRcId(m_rcId);
			canvas.drawBitmap(bmpBullet, null, rcF, paint);
		}
	}


}
