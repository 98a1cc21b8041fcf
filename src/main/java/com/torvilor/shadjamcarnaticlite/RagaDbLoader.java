/*
 * Calls RagaDbHelper.loadRagas on a worker thread, rethrowing a read failure as an unchecked
 * exception that ends that thread.
 */
package com.torvilor.shadjamcarnaticlite;

import java.io.IOException;

class RagaDbLoader implements Runnable{
	
	final RagaDbHelper helper;
	
	RagaDbLoader(RagaDbHelper helper){
		this.helper = helper;
	}
	
	@Override
	public void run()
	{
	    try {
	       helper.loadRagas();
	    } catch (IOException e) {
	       throw new RuntimeException(e);
	    }
	}

}
