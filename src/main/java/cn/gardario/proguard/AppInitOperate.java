/*
 * Adapts AppDataModel to the init wizard; its initialization step runs initApps, the full package
 * scan.
 */
package cn.gardario.proguard;

import cn.gardario.common.wizard.IInitWizardOperate;

final class AppInitOperate implements IInitWizardOperate {

	final AppDataModel appModel;

	AppInitOperate(AppDataModel appModel) {
		this.appModel = appModel;
	}
	
	@Override
	public void initialization() {
		appModel.initApps();
	}

}
