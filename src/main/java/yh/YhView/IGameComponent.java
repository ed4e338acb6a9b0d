/*
 * Declares the contract by which board and panel containers add a game element through the View it
 * exposes.
 */
package yh.YhView;

import android.view.View;

//用来作为游戏组件的接口
public interface IGameComponent {
    View getView();
}
