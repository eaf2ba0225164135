/*
 * Runnable that starts the target page through the PageManager singleton with its boolean argument
 * false, the counterpart of ShowPageTask.
 */
package com.mitara.drivingmode;

class HidePageTask implements Runnable {

    final BasePage targetPage, page;

    HidePageTask(BasePage page, BasePage targetPage) {
        this.page = page;
        this.targetPage = targetPage;
    }

    @Override
    public void run() {
        PageManager.getInstance().startPage(targetPage, false);
    }

}
