/*
 * Loads a text file as lines and maps character offsets back to line text and line numbers.
 * Offsets count across the whole file, so each line costs its length plus the newline width. That
 * width is 2 for DOS-typed files and 1 for Unix-typed ones, which type detects from the first
 * carriage return or the first character after a line feed.
 */
package prism.framework;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import prism.error.PrismException;

public class FileCache implements IFileCache
{	
	private String[] content_;
	private int type_;
	
	public void loadFile(String path)
	{
		try{
			// The type comes from a separate read before the lines are loaded, and
			// getNewlineOffset throws until it is set.
			type_ = type(path);
			BufferedReader in = new BufferedReader
				(new FileReader(new File(path))); 

				Vector v = new Vector();
				String s = null;
				while((s=in.readLine()) != null)
				{
					v.add(s);
				}
				in.close();
				content_ = new String[v.size()];
				v.copyInto(content_);
		}catch(IOException e)
		{			
			throw new RuntimeException("Cannot load file " + path);
		}
		return;
	}
	
	/**
	 * Determine what the file type (DOS or Unix) is.
	 * Detection method: search until it first 
	 * encounters a \r -> DOS: if encounters a \n -> UNIX!
	 */
	public int type(String path)
	{
		try(BufferedReader in = new BufferedReader
			(new FileReader(new File(path))))
		{
			char[] buf = new char[256];			
			boolean afterNewline = false;
			while(true)
			{
				// Reaching end of input first throws PrismException; for "ab\ncd" the scan returns
				// 1 at 'c', and for "ab\r\n" it returns 2 at '\r'.
				if(in.read(buf) < 0)
					throw new PrismException("Can't determine the file type");
				for(int i = 0; i < buf.length; i++)
				{
					if(buf[i] == '\r')
					{
						in.close();
						return 2;
					}
					else if(buf[i] == '\n')
					{
						afterNewline = true;
					}else if(afterNewline)
					{
						in.close();
						return 1;
					}
				}
			}
		}catch(IOException e)
		{
			e.printStackTrace();
			throw new PrismException(e.getMessage());
		}
	}
	public String getStatement(int start, int length)
	{
		int remainder = start;
		String value = "";
		for(int i = 0; i < this.content_.length; i++)
		{
			int diff = remainder - this.content_[i].length() -
				getNewlineOffset();
			if(diff < 0)
			{
				int totallines = 0;
				String line = content_[i];
				try{		
					// Appends the following lines with no separator until the end index fits;
					// running past the last line throws, and the line joined so far is returned
					// instead. A start past the file yields "".
					while(remainder+length >= line.length())
					{
						totallines++;
						line = line + this.content_[i+totallines];
					}
					value = line.substring(remainder,remainder + length+1);
				}catch(Exception e)
				{
					value = line;//in case of exception, the current line
				}
				break;
			}
			remainder = diff;
		}		
		return value;
	}

	public int getNewlineOffset()
	{
		if(type_ == 2)
			return 2;
		if(type_ == 1)
			return 1;
		throw new PrismException("Unrecognized file type");
	}
	
	public String[] getPhrase(int start, int length) 
	{
		return null;
	}	
	
	public void release()
	{
		for(int i = 0; content_ != null && i < content_.length; i++)
			content_[i] = null;
	}
	
	public int getLineNumber(int start, int length)
	{	
		int remainder = start;
		for(int i = 0; i < this.content_.length; i++)
		{
			int diff = remainder - this.content_[i].length() - 
			getNewlineOffset();
			// Same walk as getStatement, returning the 1-based line, such as 2 for start 5 above;
			// an offset past the end gives 0.
			if(diff < 0)
			{
				return i+1;
			}		
			remainder = diff;
		}		
		return 0;
	}
}
