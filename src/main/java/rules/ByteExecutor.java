/*
 * While active, sets the game's next color to the attribute's byte after saving the color to play;
 * deactivation restores that color and resets the saved value to 0.
 */
package rules;

import app.go.Game;

public final class ByteExecutor extends AttributeExecutor<ByteAttribute> {

    public byte savedValue;

    // region Activation

    @Override
    public void onActivate() {
        savedValue = getContext().getToPlay();
        getContext().setNextColor(getAttribute().getValue());
    }

    @Override
    public void onDeactivate() {
        getContext().setNextColor(savedValue);
        savedValue = 0;
    }

    // endregion

    public ByteExecutor(ByteAttribute attribute, Game game) {
        super(attribute, game);
    }

}
