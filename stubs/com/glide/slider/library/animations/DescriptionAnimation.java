// Stand-in for the Glide image slider library (com.glide.slider.library): the animation of a
// slide's description. The stand-in's slides carry no description, so it does nothing.
package com.glide.slider.library.animations;

public class DescriptionAnimation {
}
