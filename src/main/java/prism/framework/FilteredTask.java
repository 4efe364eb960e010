package prism.framework;

import prism.callex.CBFingerprint;
import prism.callex.InvocationFingerprint;
import prism.callex.TypeFingerprint;
import prism.converter.ConvertedTask;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.ControlBlock;
import prism.framework.index.DU;
import prism.framework.index.SentMessage;
import prism.framework.index.Variable;
import prism.pattern.PrismPattern;

/**
 * A chained task: runs the target task and evaluates the fingerprint
 * on the scopes of the target's results.
 */

public class FilteredTask extends CompositeTask 
{
	private PrismTask target_;
	private ConvertedTask fingertask_;
	public final static int SCOPE = 1;
	public final static int TYPE = 2;
	private int type_;
	
	public FilteredTask(PrismFingerprint fp, PrismTask target, int type)
	{	
		super(fp);
		// A ConvertedTask target is wrapped in a NestedTask of kind 1.
		if(target instanceof ConvertedTask)
		{
			target_ = new NestedTask(target, (PrismFingerprint)null);
			target_.setKind(1);		
		}
		else
		{
			target_ = target;			
		}
		type_ = type;
	}
	
	/**
	 * The fingerprint is built on the first execute from this task's results instead of being
	 * passed in.
	 */
	public FilteredTask(ConvertedTask task, PrismTask target, int type)
	{
		this((PrismFingerprint)null, target, type);
		 fingertask_ = task;
	}
	
	public boolean isIterative() 
	{
		return target_.isIterative();
	}

	public DU[] getSelected() 
	{
		return target_.getSelected();
	}	
	
	public FootprintSet execute(DU du) 
	{
		// The fingerprint is built only once, until the converted task reaches state 4.
		if(fingertask_ != null && fingertask_.getState() != 4)
		{
			PrismEngine.runTask(fingertask_);
			FootprintSet results = fingertask_.getFootprints();
			PrismPattern p = Util.convertToPattern(results);
			PrismFootprint[] fp = results.getFootprints();
			// An empty result gives no fingerprint, and nothing is found around it.
			if(fp.length == 0) return new FootprintSet();
			Object sample = fp[0].getFootprint();
			
			// A sent message in a CALLSITE set gives an invocation fingerprint, a control block
			// gives a control-block fingerprint, and another source element or a TYPE set gives
			// a type fingerprint. Anything else leaves the fingerprint unchanged.
			if(sample instanceof SentMessage 
				&& results.getType() == FootprintSet.CALLSITE)
			{
				InvocationFingerprint  ifp = new InvocationFingerprint (p);
				ifp.setMask(this.getMask());
				ifp.fieldref = (sample instanceof Variable);
				setFingerprint(ifp);
			}else if(sample instanceof ControlBlock)
			{
				CBFingerprint cfp = new CBFingerprint(p);
				cfp.setMask(this.getMask());
				setFingerprint(cfp);
			}else if(sample instanceof prism.framework.index.SourceElement || 
					results.getType() == FootprintSet.TYPE)
			{
				TypeFingerprint tfp = new TypeFingerprint(p);
				tfp.isField = (sample instanceof Variable);
				tfp.setMask(this.getMask());
				setFingerprint(tfp);
			}
		}
		
		FootprintSet myset = new FootprintSet();	
		PrismFingerprint fp = this.getFingerprint();
		if(fp == null) return new FootprintSet();
		FootprintSet s = target_.execute(du);		
		// A null or empty target result is returned as it is, without evaluating the fingerprint.
		if(s == null || s.size() == 0) return s;
		
		PrismFootprint[] fps = s.getFootprints();
		myset.setType(s.getType());
		for(int i = 0; i < fps.length; i++)
		{
			prism.framework.index.SourceElement e = (prism.framework.index.SourceElement) fps[i].getFootprint();		
		
			prism.framework.index.SourceElement workable = null;
			// In TYPE mode on a CALLSITE set, a sent message is evaluated at its declaration, a
			// variable at its footprint's scope, and anything else at itself.
			if(type_ == TYPE &&
			   s.getType() == FootprintSet.CALLSITE)
			{	
				if(e instanceof SentMessage)
					workable = ((SentMessage)e).getDeclaration();
				else if(e instanceof Variable)
					workable = fps[i].getScope();
			}
			else if(e instanceof Variable)
			{
				workable = fps[i].getScope();
			}
			if(e == null)	continue;
			if(workable == null)
				workable = e;
			prism.framework.index.SourceElement[] es = null;
			// SCOPE mode evaluates every scope at the fingerprint's level, while TYPE mode
			// evaluates only the single one at that level; null scopes are skipped.
			if(type_ == SCOPE)
				es = Util.getAllScopesofLevel(workable, fp.getScope());
			else
			{
				//get the scope, and then evaluate the fingerprint on it
				es = new prism.framework.index.SourceElement[1];
				es[0] = Util.getScopeAtLevel(workable, fp.getScope());
			}
			for(int j = 0; j < es.length; j++)
			{
				if(es[j] != null)
					fp.evaluate(es[j], myset);
			}
		}
		return myset;	
	}

	public PrismTask getTask() {
		return target_;
	}
}
