/*
 * Holds the next navpoint to head for (A) and an optional one after it (B); a pair counts as valid
 * only when A is set.
 */
package dorverix;

import cz.cuni.pogamut.MessageObjects.NavPoint;

public class NavPointPair {
	
	protected NavPoint a,b;
	
	public NavPointPair() 
	{
		b=null; a=null;
	}
	public NavPointPair(NavPoint a_, NavPoint b_)
	{
		a=a_;b=b_;
	}
	
	public boolean isValid()
	{
		return (a != null);
	}
	
	/**
	 * Prints "NULL" when A is unset, otherwise "A; " followed by B if present.
	 */
	public String toString()
	{
		String s=new String();
		if (a == null)
			s = "NULL";
		else
		{
			s = a.toString();
			s += "; ";
			if (b != null)
				s += b.toString();
		}
		return s;
	}
	
	public NavPoint GetA()
	{
		return a;
	}
	
	public NavPoint GetB()
	{
		return b;
	}
	
	public void SetA(NavPoint newa) 
	{
		a = newa;
	}
	public void SetB(NavPoint newb) 
	{
		b = newb;
	}
}
