/*
 * Runnable that starts the target page through the PageManager singleton with its boolean argument
 * true, the counterpart of HidePageTask.
 */
package com.mitara.drivingmode;

class ShowPageTask implements Runnable {

    final BasePage targetPage, page;

    ShowPageTask(BasePage page, BasePage targetPage) {
        this.page = page;
        this.targetPage = targetPage;
    }

    @Override
    public void run() {
        PageManager.getInstance().startPage(targetPage, true);
    }

}
