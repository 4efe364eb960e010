/*
 * Reads PQL queries from standard input one line at a time, runs each through the PQL engine and
 * prints every result both to the screen and to a session log file. The constructor opens the log,
 * named after the creation time in milliseconds. run prints a summary of the current Prism world,
 * then loops: prompt, read a line, processQuery, display. display picks a format from the result
 * value's runtime type. print is the shared output path, writing to stdout and, when the log
 * opened, to the log.
 */
package pql.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import pql.PQL;

import prism.Prism;
import prism.framework.footprint.AbsLocation;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.LocationSet;
import prism.framework.index.SentMessage;

public class KeyboardConsole implements IConsole
{    
	/**
	 * Milliseconds since the epoch at construction, so the log goes to "./<millis>.log" in the
	 * working directory.
	 */
	private String sessionname = Long.toString(System.currentTimeMillis());
	private PrintStream log;
	private PQL pql_;
	/**
	 * When true, display lists footprints grouped by location set; when false, it uses the flat
	 * per-location listing.
	 */
	private boolean bin = false;
	public KeyboardConsole(PQL pql)
	{
		pql_ = pql;
		File session = new File("./" + sessionname + ".log");
		// If the log cannot be created, the trace is printed and log stays null; the public print
		// checks for that and writes to the screen only.
		try
		{
			log = new PrintStream(new FileOutputStream(session));
		}
		catch(Exception e)
		{e.printStackTrace();}
	}
	
	public void print(Object s)
	{
		System.out.println(s);
		if (log!=null)
			log.println(s);
	}	
	private void print(Object s, boolean f)
	{
		log.println(s);
	}
	private void display(IResult r)
	{
		// A result with a null value prints nothing at all.
		if (r.getValue()==null)
			return;
		if (r.getValue() instanceof Vector)
		{
			Vector v = (Vector)r.getValue();
			for (int i = 0; i < v.size(); i++)
				print(v.get(i));
			return;
		}
		else if ( r.getValue() instanceof FootprintSet)
		{
			LocationSet[] sets = ((FootprintSet)r.getValue()).getLocationSet();
			// Grouped listing, used only when bin is set and the set array is non-null. For set
			// "Foo" with a null scope, start 10, end 20 and a message footprint to receiver "x"
			// named "m", the line is "\tFoo:10:20:x.m".
			if (bin&&sets!=null)
			{
				for (int i = 0; i < sets.length; i++)
				{
					List l = sets[i].getLocations();
					print("class " + sets[i].getName() + " " + l.size() + " footprints " + "->");
					Iterator it = l.iterator();
					while (it.hasNext())
					{
						AbsLocation location = (AbsLocation)it.next();
						String line = "\t" + sets[i].getName() + ":";
						if (location.getScope()!=null)
							line += location.getScope().fullName() + ":";
						line += location.getStartPosition() + ":" + location.getEndPosition();
						if (location.getFootprint() instanceof SentMessage)
							line += ":" + ((SentMessage)location.getFootprint()).getReceiverName() + "." + ((SentMessage)location.getFootprint()).getMsgName();
						else
							line += ":" + location.getFootprint().toString();
						print( line);
					}
				}
			}
			else
			{
				// Flat listing: each location's toString, followed by ":" and its auxiliary value
				// when that is not null.
				Iterator it = ((FootprintSet)r.getValue()).getIterator();
				while (it.hasNext())
				{
					AbsLocation location = (AbsLocation)it.next();
					String aux = "";
					if (location.getAuxilary()!=null)
						aux = ":" + location.getAuxilary().toString();
					print(location.toString() + aux);
				}
			}
			return;
		}
		print(r.getValue().toString());
	}
	public void run()
	{
		try
		{
			BufferedReader standard = new BufferedReader( new InputStreamReader( System.in ) );
			String input = null;
			// Banner with the number of spaces (reported as components) and the size (reported as
			// classes) of the current world.
			print(Prism.getInstance().getCurrentWorld().getAllSpaces().length+" components. " + Prism.getInstance().getCurrentWorld().getSize() + "  classes");
			print("Session logged in " + sessionname + ".log");
			// The prompt goes through System.out.print, so it has no newline and is not written to
			// the log.
			System.out.print("pql>");
			// readLine returns null at end of input, which ends the session.
			while ((input = standard.readLine())!=null)
			{
				IResult r= pql_.processQuery(new Query(input));
				display(r);
				System.out.print("pql>");
			}			
		}
		catch(Exception e)
		{print("exception: "+ e);e.printStackTrace();}	
	}
	
}
