/*
 * Supplies the two onboarding pages to the ViewPager. Position 0 is the gender page, any other
 * position gives the profile page, and getCount limits positions to 0 and 1.
 */
package com.norbefen.fitnessapp.screen.onboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norbefen.fitnessapp.screen.onboard.gender.GenderFragment
import com.norbefen.fitnessapp.screen.onboard.profile.ProfileFragment

class OnBoardPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> GenderFragment()
            else -> ProfileFragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
