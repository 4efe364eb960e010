/*
 * Serves PQL queries over TCP. The constructor binds a ServerSocket on the given port and ends the
 * process with status -1 if that fails. run accepts clients forever and starts one Worker thread
 * per connection, and all workers use this console's single engine. A worker reads one query per
 * line and answers each with a serialized Result. Errors are instead written as plain text through
 * a separate writer on the same socket output, after which the worker closes the socket.
 */
package pql.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import pql.PQL;
import pql.parser.PQLException;

import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.LightFootprint;

public class SocketConsole implements IConsole
{
	private ServerSocket serversocket_;
	private PQL pql_;
	public SocketConsole(PQL pql, int port)
	{
		pql_ = pql;
        try
        {
        	serversocket_ = new ServerSocket(port);
        }
        catch (IOException e)
        {
            System.out.println("Could not listen on port: " + port);
            System.exit(-1);
        }
	}
	
	/**
	 * Serves one client connection until its input ends or a query fails.
	 */
	static class Worker extends  Thread
	{
		private Socket socket_;
		BufferedWriter out;
		final SocketConsole console;
		public Worker(SocketConsole console, Socket socket)
		{			
			this.console = console;
			socket_ = socket;
			try
			{
			 	out = new BufferedWriter(new OutputStreamWriter(socket_.getOutputStream()));				
			}
			catch(Exception e){}
		}
		public void run()
		{
			while (true)
			{
				try
				{
					BufferedReader reader = new BufferedReader( new InputStreamReader( socket_.getInputStream() ) );
					String input = null;
					IResult queryresult = null;
					Object result = null;
					while ((input = reader.readLine())!=null)
					{					
						queryresult= this.console.pql_.processQuery(new Query(input));
						// Each answer gets a new ObjectOutputStream, which writes its own stream
						// header, so a client needs a matching new ObjectInputStream for each
						// reply.
						ObjectOutputStream stream = new ObjectOutputStream(socket_.getOutputStream());					
						Object value = queryresult.getValue();
						// footprint sets are sent as a vector of light footprints
						if (value instanceof FootprintSet)
						{
							result = new Vector();
							LightFootprint[] lfps = ((FootprintSet)value).getLightFootprints();
							for (int i = 0; i < lfps.length; i++)
							{
								((Vector)result).add(lfps[i]);	
							}
						}
						else
							result = queryresult.getValue();
						// The converted value replaces the original inside the same Result before
						// it is written, so the client receives a Vector of light footprints and
						// never the FootprintSet.
						queryresult.setValue(result);
						stream.writeObject(queryresult);
						stream.flush();						
					}
					// readLine answers null once the client has closed the connection: the worker ends.
					break;
				}
				catch(PQLException e)
				{
					try{
					e.printStackTrace();
					 // The syntax error goes out as text with no line terminator, mixed into the
					 // same stream as the serialized replies.
					 out.write("Syntax error: " + e.getMessage());
					 out.flush();
					break;}
					catch(Exception ex){}
				}
				catch(Exception e)
				{
					try{
					e.printStackTrace();
					out.write("Internal error!! Information follows.");								
					// String.valueOf writes "null" for an exception with no message instead of
					// failing.
					out.write(String.valueOf(e.getMessage()));
					out.flush();
					}
					catch(Exception ex){}
					// An internal error, such as a connection reset by the client, ends this worker.
					break;
				}
			}
			try
			{
				// The socket is closed once the loop is left.
				socket_.close();
			}
			catch(IOException e){}
		}
	}
	public void run()
	{		
		while (true)
		{
			try
	  		{ 
	  			// accept blocks until a client connects; an IOException is printed and the loop
	  			// waits for the next client.
	  			Socket clientSocket = serversocket_.accept(); 
	  			new Worker(this,clientSocket).start();
	  		} 
	  		catch (IOException e) 
	  		{
	  			e.printStackTrace();
	  		}    
		}
	}	
}
