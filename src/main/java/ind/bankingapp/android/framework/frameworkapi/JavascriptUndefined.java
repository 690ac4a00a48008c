package ind.bankingapp.android.framework.frameworkapi;

/**
 Represents javascript undefined value
 */
public class JavascriptUndefined {

	@Override
	public boolean equals(Object o) {
		// Any two instances are equal because they carry no state.
		return o != null && o instanceof JavascriptUndefined;
	}

	@Override
	public int hashCode() {
		// Equal instances must share one hash code.
		return JavascriptUndefined.class.hashCode();
	}
	
}
