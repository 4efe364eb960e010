/*
 * Command-line driver: lexes "nested.pql" from the working directory, loads a Prism index from a
 * fixed path as the current world, then parses the program and prints the resulting AST.
 */
package pql.parser;

import antlr.collections.AST;

import java.io.File;
import java.io.FileInputStream;

import prism.Prism;
import prism.framework.index.PrismWorld;
import prism.framework.index.SingleNameSpace;

class Main {
	
	/**
	 * Entry point of PQLParser at the command line
	 */
	public static void main(String[] args) {
		try {
				PQLLexer lexer = new PQLLexer(new FileInputStream(new File("nested.pql")));
				
			
				File f = new File("c:/wasindex/wasindex1");
				
				
				// A plain file is loaded as a single name space and made current; any other path
				// is handed to PrismWorld.init as a whole world.
				if (f.isFile())
				{
					SingleNameSpace space = SingleNameSpace.initialize(f.getAbsolutePath());
					PrismWorld w = new PrismWorld();
					w.storeSpace(space);
					Prism.getInstance().setCurrentWorld(w);
					w.setCurrentSpace(space);
				}
				else
				{				
					PrismWorld w = new PrismWorld();
					w.init(f.getAbsolutePath());
					Prism.getInstance().setCurrentWorld(w);
				}
				
			
				PQLParser parser = new PQLParser(lexer);
				parser.symboltable_ = new SymbolTable();
				parser.program();
				AST ast = parser.getAST();
				System.out.println(ast.toString());
		}
		catch(Exception e) {
			System.err.println("exception: "+e);
			 e.printStackTrace();		} 
		}
	
}
