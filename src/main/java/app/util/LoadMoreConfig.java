/*
 * Holds three layout resource ids for the loading, failed and finished load-more states. builder()
 * returns a builder prefilled with the class defaults, and build() hands it to the private
 * constructor.
 */
package app.util;

import com.liquid.box.R;

public class LoadMoreConfig
{
	private static int defaultLoadingLayout = R.layout.auto_loadmore_loading;
	private static int defaultFailedLayout = R.layout.auto_loadmore_load_failed;
	private static int defaultFinishLayout = R.layout.auto_loadmore_load_finish;
	
	public int loadingLayout;
	public int failedLayout;
	public int finishLayout;
	
	/**
	 * Copies each builder id, treating 0 as unset and replacing it with the matching default, so
	 * every field holds a nonzero id when the defaults are nonzero.
	 */
	private LoadMoreConfig(final LoadMoreConfigBuilder builder)
	{
		if (builder.loadingLayout != 0)
		{
			loadingLayout = builder.loadingLayout;
		}
		else
		{
			loadingLayout = defaultLoadingLayout;
		}
		
		if (builder.failedLayout != 0)
		{
			failedLayout = builder.failedLayout;
		}
		else
		{
			failedLayout = defaultFailedLayout;
		}
		
		if (builder.finishLayout != 0)
		{
			finishLayout = builder.finishLayout;
		}
		else
		{
			finishLayout = defaultFinishLayout;
		}
	}
	
	public static LoadMoreConfigBuilder builder()
	{
		LoadMoreConfigBuilder result = new LoadMoreConfigBuilder();
		
		result.finishLayout = defaultFinishLayout;
		result.loadingLayout = defaultLoadingLayout;
		result.failedLayout = defaultFailedLayout;
		
		return result;
	}
	
	public static class LoadMoreConfigBuilder
	{
		private int finishLayout;
		private int loadingLayout;
		private int failedLayout;
		
		public LoadMoreConfig build()
		{
			return new LoadMoreConfig(this);
		}
	}
}
