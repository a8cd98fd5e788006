/*
 * Selects how digital signature fields are handled when a form is flattened, with REMOVE as the
 * default. Each static factory returns a new instance, so changing one result never affects
 * another. getRetainDigitalSignatures gives a preset already switched to RETAIN.
 */
package com.dravomex.dynamicpdf.merger;

public class FormFlatteningOptions {

	private SignatureFieldFlatteningOptions digitalSignatures;
	
	public FormFlatteningOptions() {
		digitalSignatures = SignatureFieldFlatteningOptions.REMOVE;
	}
	
	public SignatureFieldFlatteningOptions getDigitalSignatures() {
		return digitalSignatures;
	}

	
	public void setDigitalSignatures(SignatureFieldFlatteningOptions digitalSignatures) {
		this.digitalSignatures = digitalSignatures;
	}

	public static FormFlatteningOptions getDefault() {
		return new FormFlatteningOptions();
	}
	
	public static FormFlatteningOptions getRetainDigitalSignatures() {
		FormFlatteningOptions ret = new FormFlatteningOptions();
		ret.setDigitalSignatures(SignatureFieldFlatteningOptions.RETAIN);
		return ret;
	}
	
}
